package ctrip.android.login.enums;

/**
 * Where a login is made, as the login services take it.
 */
public enum LoginWayEnum {
    App(1);

    private final int value;

    LoginWayEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
