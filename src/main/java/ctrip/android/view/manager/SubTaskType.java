package ctrip.android.view.manager;

/**
 * How binding a member task is: a forced one ends the login.
 */
public enum SubTaskType {
    FORCE("Force");

    private final String code;

    SubTaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
