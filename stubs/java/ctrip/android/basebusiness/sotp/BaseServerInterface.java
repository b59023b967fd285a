// Stand-in for the travel platform's SOTP library: what a screen hears when the SOTP task it
// waits on ends (on the main thread).
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public interface BaseServerInterface {
    void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP);

    void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP);

    default void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
