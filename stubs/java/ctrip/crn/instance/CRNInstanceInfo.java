// Stand-in for the CRN runtime's per-instance info (the platform's React Native host, not rebuilt).
package ctrip.crn.instance;

public class CRNInstanceInfo {
    public String instanceID;
    public String inUseProductName;
    public String inUseProductPkgId;
    public long enterViewTime;
    public int countJSFatalError;
    public int countNativeFatalError;
    public int countLogFatalError;
}
