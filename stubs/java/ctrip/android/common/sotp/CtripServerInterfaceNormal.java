// Stand-in for the travel platform's SOTP library: the usual listener of a SOTP task's end, with
// start, success, failure and cancel.
package ctrip.android.common.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

public abstract class CtripServerInterfaceNormal implements BaseServerInterface {

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
