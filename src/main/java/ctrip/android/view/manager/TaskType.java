package ctrip.android.view.manager;

/**
 * A task the member services give a member at login.
 */
public enum TaskType {
    CHANGE_PASSWORD("ChangePassword");

    private final String code;

    TaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
