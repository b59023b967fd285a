// Stand-in for the CRN host's plugin interface (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative.plugins;

public interface CRNPlugin {
    String getPluginName();
}
