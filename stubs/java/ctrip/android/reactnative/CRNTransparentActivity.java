// Stand-in for the CRN host's transparent page container (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative;

public class CRNTransparentActivity extends CRNBaseActivity {
}
