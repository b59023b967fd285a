/*
 * Callback told whether login succeeded, and when logout completes.
 */
package ctrip.android.ctbloginlib;

public interface CTBLoginProvider {

    void onLoginComplete(boolean isSuccess);

    void onLoginOutComplete();

}
