package ctrip.android.ctbloginlib.network;

import ctrip.foundation.ProguardKeep;

/**
 * The account head the B-login services read: platform, slider version and token of the slide
 * check, and the business site it ran for.
 */
@ProguardKeep
public class AccountHeadModel {
    public String Platform;
    public String SliderVersion;
    public String Token;
    public String BusinessSite;
    public Extension Extension;

    @ProguardKeep
    public static class Extension {
        public String rmsToken;
    }
}
