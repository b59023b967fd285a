// Stand-in for the CRN host's transparent preloading page container (the platform's React Native
// host, not rebuilt).
package ctrip.android.reactnative.preloadv2;

public class CRNTransparentActivityV2 extends CRNBaseActivityV2 {
}
