// Stand-in for the travel platform's location SDK: the ways a locate run can fail.
package ctrip.android.location;

public class CTLocation {
    public enum CTLocationFailType {
        CTLocationFailTypeNone,
        CTLocationFailTypeNotEnabled,
        CTLocationFailTypeCoordinate,
        CTLocationFailTypeTimeout,
        CTLocationFailTypeGeoAddress,
        CTLocationFailTypeCtripCity,
        CTLocationFailTypeManualTypeNotAllow,
        CTLocationFailTypePrivacyRestrictedMode,
        CTLocationFailTypeAuthorizationNotStart
    }
}
