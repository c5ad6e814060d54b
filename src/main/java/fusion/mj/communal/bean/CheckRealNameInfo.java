package fusion.mj.communal.bean;

/**
 * A player's real-name details as the game hands them to checkRealNameInfo.
 */
public class CheckRealNameInfo {

    /**
     * Stored as given, with no format check. Any field is null until it is set.
     */
    private String code;
    private String name;
    private String userId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
