package ctrip.android.login.enums;

/**
 * The entrance a login is made through, as the login services take it.
 */
public enum LoginEntranceEnum {
    Login(1);

    private final int value;

    LoginEntranceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
