// Stand-in for the platform base-business UI's loading callback: told how the service a loading
// layout waits for ended (the platform's UI library, not rebuilt).
package ctrip.basebusiness.ui.loadinglayout;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public interface LoadingCallback {
    void businessFail(String tag, ResponseModel response, boolean isOneKeyRequest);

    void businessSuccess(String tag, ResponseModel response, boolean isOneKeyRequest);

    void businessCancel(String tag, ResponseModel response);
}
