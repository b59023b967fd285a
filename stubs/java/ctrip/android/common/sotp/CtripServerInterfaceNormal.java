// Stand-in for the travel platform's SOTP library: the usual listener of a SOTP task's end, with
// success, failure and cancel.
package ctrip.android.common.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;

public abstract class CtripServerInterfaceNormal implements BaseServerInterface {

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
