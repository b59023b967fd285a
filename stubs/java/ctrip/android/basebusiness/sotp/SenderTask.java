// Stand-in for the travel platform's SOTP library: a SOTP task under one token. Its requests go
// out one after the other (ctrip.business.comm.i); after each the callback hears of it on the
// task's thread, and a false answer or a failure ends the task. A cancelled token
// (ThreadStateManager) gets no further callbacks. The outcome is handed to the business exchange
// waiting on the token (CtripBussinessExchangeModel).
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.comm.i;

public class SenderTask implements Runnable {
    private final String token;
    private final SenderCallBack callBack;
    private final BusinessRequestEntity[] requestEntityArr;
    private final BusinessResponseEntity[] responseEntityArr;

    public SenderTask(boolean fromCache, String token, SenderCallBack callBack, BusinessRequestEntity... requestEntities) {
        this.token = token;
        this.callBack = callBack;
        this.requestEntityArr = requestEntities == null ? new BusinessRequestEntity[0] : requestEntities;
        this.responseEntityArr = new BusinessResponseEntity[this.requestEntityArr.length];
    }

    public String getToken() {
        return token;
    }

    public BusinessRequestEntity[] getRequestEntityArr() {
        return requestEntityArr;
    }

    public BusinessResponseEntity[] getResponseEntityArr() {
        return responseEntityArr;
    }

    @Override
    public void run() {
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        ResponseModel result = new ResponseModel();
        boolean success = true;
        for (int index = 0; index < requestEntityArr.length; index++) {
            BusinessRequestEntity request = requestEntityArr[index];
            if (request.getToken() == null) {
                request.setToken(token);
            }
            BusinessResponseEntity response = i.a(request, null);
            responseEntityArr[index] = response;
            if (ThreadStateManager.isThreadStateCancel(token)) {
                CtripBussinessExchangeModel.deliver(token, result, null);
                return;
            }
            boolean ok = response.getErrorCode() == 0 && "0".equals(response.getResponseState());
            boolean goOn = callBack == null ? ok : ok ? callBack.senderSuccess(this, index) : callBack.senderFail(this, index);
            if (!ok) {
                result.setErrorCode(response.getErrorCode());
                result.setErrorInfo(response.getErrorInfo());
            }
            success = ok && goOn;
            if (!success) {
                break;
            }
        }
        ThreadStateManager.removeThreadState(token);
        CtripBussinessExchangeModel.deliver(token, result, success);
    }
}
