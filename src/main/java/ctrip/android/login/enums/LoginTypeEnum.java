package ctrip.android.login.enums;

/**
 * The kind of account a mobile token logs into.
 */
public enum LoginTypeEnum {
    MemberLogin(1);

    private final int value;

    LoginTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
