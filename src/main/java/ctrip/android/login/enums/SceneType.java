package ctrip.android.login.enums;

/**
 * The scene a member-task lookup is made for; its code goes to the service.
 */
public enum SceneType {
    NORMAL_LOGIN("NormalLogin"),
    THIRD_PART("ThirdPartLogin");

    private final String code;

    SceneType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
