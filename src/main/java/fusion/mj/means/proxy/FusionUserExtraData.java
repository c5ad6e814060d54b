/*
 * Holds the role and server details a game reports to a channel SDK, tagged by one of the eight
 * TYPE_ constants kept in dataType. Callers fill it through setters, or the public task and honor
 * fields, and a channel reads it back through getters. It can also be flattened with buildBundle,
 * which carries every field, or with buildJsonStr, which carries only server and role identity and
 * level. Nothing is checked on set: any int is accepted as dataType and strings may be null. The
 * object is mutable and holds on to the spare map it is given rather than a copy.
 */
package fusion.mj.means.proxy;

import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏用户数据模型
 */
public class FusionUserExtraData {
    /**
     * 角色选择区服
     */
    final public static int TYPE_SELECT_SERVER = 1;
    /**
     * 创建角色
     */
    final public static int TYPE_CREATE_ROLE = 2;
    /**
     * 进入游戏
     */
    final public static int TYPE_ENTER_GAME = 3;

    /**
     * 等级提升
     */
    final public static int TYPE_LEVEL_UP = 4;
    /**
     * 退出游戏
     */
    final public static int TYPE_EXIT_GAME = 5;

    /**
     * 任务完成
     */
    final public static int TYPE_TASK = 6;

    /**
     * 荣誉
     */
    public final static int TYPE_HONOR = 7;

    /**
     * vip升级
     */
    public final static int TYPE_VIP_UP = 8;

    /**
     * Callers compare this against the TYPE_ constants; left unset it stays 0, which matches none
     * of them.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;//角色ID
    private String roleName;//角色名称
    private int roleLevel;//角色等级
    private int professionId;//职业编号
    /**
     * Fields given a default here ("无", "男", "0") are null only if a setter is passed null; string
     * fields without a default start null and show as null in toString and in the bundle.
     */
    private String profession = "无";//职业名称
    private String roleGender = "男";//角色性别
    private int power;//战力，可为等级、权力、评分等任意代表角色强弱的指标
    private int vip;//vip等级
    private int payTotal;//总充值金额
    private int remainCoinNum;//游戏币余额

    /**
     * Unlike remainCoinNum this amount is kept as text, so it goes into the bundle with putString,
     * not putInt.
     */
    private String banlance = "0";//预留游戏币数量
    private int partyId;//帮会编号
    private String partyName = "无";//帮会名称
    private int partyRoleId;//帮会职位编号
    private String partyRoleName = "无";//帮会职位名称
    private String friendShip = "无";//好友关系列表

    private int roleCreateTime;//创建角色时间（10位时间戳）
    private int roleLevelUpTime;//等级变化时间（10位时间戳）
    /**
     * The task and honor fields are public as well as having accessors, so they can be set without
     * the setters; task_status starts at 1 while the other ints start at 0.
     */
    public int task_id;//任务id
    public String task_name;//任务名称
    public int task_status = 1;//任务状态
    public int honor_id;//荣誉id
    public String honor_name;//荣誉名称
    /**
     * Stays null until setSpare is called; buildBundle then leaves the "spare" key out entirely.
     */
    private HashMap<String, String> spare;//预留参数

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        // Stores the caller's map itself, not a copy, so changes the caller makes afterwards show
        // up in the next buildBundle or toString.
        this.spare = spare;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Deprecated
    public void setServerId(int serverId) {
        // Accepts int server ids by storing their decimal text, e.g. 1001 becomes "1001", so
        // getServerId always returns a String.
        this.serverId = String.valueOf(serverId);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    @Override
    public String toString() {
        // Lists every field, spare through the map's own toString; the prefix reads UserExtraData,
        // not the class name.
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }

    /**
     * @return JSON格式的字符串
     */
    public String buildJsonStr() throws JSONException {
        // Only the five fields below go into the JSON; type, profession, party, VIP, task, honor
        // and spare data are absent from this form.
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value drops the key instead of writing null, so an unset
        // serverId yields JSON without a "serverId" key.
        json.put("serverId", serverId);
        json.put("serverName", serverName);
        json.put("roleId", roleId);
        json.put("roleName", roleName);
        json.put("roleLevel", roleLevel);
        // Returns the compact text form, e.g. {"serverId":"1","roleName":"a","roleLevel":35} when
        // roleId and serverName are null.
        return json.toString();
    }

    /**
     * @return Bundle格式的数据
     */
    public Bundle buildBundle() {
        // Each field goes in under its own field name, ints with putInt and strings with
        // putString, so a reader must fetch each key with the matching typed getter.
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        bundle.putString("serverId", serverId);
        bundle.putString("serverName", serverName);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putInt("roleLevel", roleLevel);
        bundle.putInt("professionId", professionId);
        bundle.putString("profession", profession);
        bundle.putString("roleGender", roleGender);
        bundle.putInt("power", power);
        bundle.putInt("vip", vip);
        bundle.putInt("payTotal", payTotal);
        bundle.putInt("remainCoinNum", remainCoinNum);
        bundle.putString("banlance", banlance);
        bundle.putInt("partyId", partyId);
        bundle.putString("partyName", partyName);
        bundle.putInt("partyRoleId", partyRoleId);
        bundle.putString("partyRoleName", partyRoleName);
        bundle.putString("friendShip", friendShip);
        bundle.putInt("roleCreateTime", roleCreateTime);
        bundle.putInt("roleLevelUpTime", roleLevelUpTime);
        bundle.putInt("task_id", task_id);
        bundle.putString("task_name", task_name);
        bundle.putInt("task_status", task_status);
        bundle.putInt("honor_id", honor_id);
        bundle.putString("honor_name", honor_name);

        if (spare != null) {
            // The map is turned into JSON text at call time, e.g. a map of a to 1 becomes
            // {"a":"1"}; later changes to the map do not reach a bundle already built.
            JSONObject spare_json = new JSONObject(spare);
            bundle.putString("spare",spare_json.toString());
        }

        return bundle;
    }
}
