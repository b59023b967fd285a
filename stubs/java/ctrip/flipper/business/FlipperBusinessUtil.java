// Stand-in for the platform's Flipper business helpers: the dev console is on in debuggable builds.
package ctrip.flipper.business;

import android.content.pm.ApplicationInfo;

import ctrip.foundation.FoundationContextHolder;

public class FlipperBusinessUtil {
    public static boolean isAppConsoleEnable() {
        return (FoundationContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
