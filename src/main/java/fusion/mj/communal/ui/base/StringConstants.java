/*
 * Holds fixed dialog texts as static final String constants, grouped by the dialog each belongs
 * to.
 */
package fusion.mj.communal.ui.base;

public class StringConstants {
    //通知框
    public static final String FUSION_DIALOG_NEWS_TITLE = "标题";
    public static final String FUSION_DIALOG_NEWS_CONTENT = "------------内容-----------\n==========================================================================================";


    //隐私政策框
    public static final String FUSION_DIALOG_PROTOCOL_TITLE = "隐私政策";

    //提示框
    public static final String FUSION_DIALOG_TIP_BTN = "确定";
    public static final String FUSION_DIALOG_TIP_TITLE = "title";
    public static final String FUSION_DIALOG_TIP_MESSAGE = "message";

    //更新或退出
    public static final String FUSION_DIALOG_EXITORUPDATE_TITLE = "请进行更新下载!";
    public static final String FUSION_DIALOG_EXITORUPDATE_UPDATE = "立即更新";
    public static final String FUSION_DIALOG_EXITORUPDATE_EXIT = "退出游戏";


    //申请权限框
    public static final String DIALOGVIEW_REQUEST_PERMISSION_TITLE = "已禁用权限，请手动授予";
    public static final String DIALOGVIEW_REQUEST_PERMISSION_MESSAGE = "存储、设备信息权限已禁用，需前往设置开启,才能正常体验游戏，若有疑问，请联系客服QQ123456789";
    public static final String DIALOGVIEW_REQUEST_PERMISSION_TEXT = "Go to Setting";



    //更新框
    public static final String FUSION_DIALOG_UPDATE_TITLE = "发现新版本";
    public static final String FUSION_DIALOG_DOWNLOAD_BTN = "立即更新";
    public static final String FUSION_DIALOG_DOWNLOAD_MESSAGE = "检测到新版本";
}
