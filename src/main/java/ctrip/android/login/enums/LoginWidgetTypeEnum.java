package ctrip.android.login.enums;

/**
 * Which login widget a login came from; overseas logins are marked in the session.
 */
public enum LoginWidgetTypeEnum {
    NormalType,
    OverseasLogin
}
