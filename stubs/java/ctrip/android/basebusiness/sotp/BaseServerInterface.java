// Stand-in for the travel platform's SOTP library: what a screen hears when the SOTP task it
// waits on begins and ends (on the main thread).
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

public interface BaseServerInterface {
    /** The wait for the task begins (when its exchange model is created). */
    default void bussinessStar(SenderResultModel senderResultModel) {
    }

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP);

    void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP);

    default void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
