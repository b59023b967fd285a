package ctrip.android.login.network.callback;

import ctrip.android.login.network.serverapi.FastLoginApi;

/**
 * Hears how a fast login (account and password checked by the validate service) ended.
 */
public interface FastLoginCallBack {
    void loginFinish(boolean success, FastLoginApi.CTLoginValidateResponse response);
}
