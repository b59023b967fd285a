// Stand-in for the CRN host's preloading page container (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative.preloadv2;

import ctrip.android.reactnative.CRNBaseActivity;

public class CRNBaseActivityV2 extends CRNBaseActivity {
}
