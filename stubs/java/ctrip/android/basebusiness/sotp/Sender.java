// Stand-in for the travel platform's SOTP library: starts SOTP tasks under a fresh token.
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;

public class Sender {

    public static SenderResultModel createSenderResult(String name) {
        SenderResultModel result = new SenderResultModel();
        result.setToken(name + "_" + System.nanoTime());
        return result;
    }

    public static void senderService(SenderResultModel result, SenderCallBack callBack, BusinessRequestEntity... requests) {
        ThreadPool.getInstance().executeSenderTask(result.getToken(), new SenderTask(false, result.getToken(), callBack, requests), true);
    }
}
