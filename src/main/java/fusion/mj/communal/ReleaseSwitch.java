package fusion.mj.communal;

/**
 * @Description: 切换分支, 上线需要切ON_LINE
 */
public class ReleaseSwitch {
    /**
     * 上线开关
     */
    public static boolean ON_LINE = true;
    /**
     * 显示日志开关
     */
    public static boolean SHOW_LOG;
}
