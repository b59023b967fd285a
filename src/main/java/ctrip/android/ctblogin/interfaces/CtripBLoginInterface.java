package ctrip.android.ctblogin.interfaces;

/**
 * Implemented by the screen that hosts the B-login fragments, which report to it when a login or
 * registration ends.
 */
public interface CtripBLoginInterface {
    void onUserLogin(boolean isSuccess);

    void onRegist(boolean isSuccess);
}
