package ctrip.business.location;

/**
 * Why indoor location did not start or gave no result.
 */
public enum IndoorLocationFailedType {
    NOT_FOREGROUND,
    NOT_LOGIN,
    NO_PERMISSION,
    INDOOR_LOCATION_NOT_SUPPORTED
}
