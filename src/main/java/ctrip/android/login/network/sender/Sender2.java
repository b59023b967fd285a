/*
 * Makes unique sender tokens and runs SOTP request entities as one task on ThreadPool under that
 * token.
 */
package ctrip.android.login.network.sender;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;

public abstract class Sender2 {
    public static SenderResultModel createSenderResult(String str) {
        SenderResultModel senderResultModel = new SenderResultModel();
        // nanoTime makes repeated calls differ: a label "x" gives "x_" followed by the current
        // nanosecond counter.
        senderResultModel.setToken(str + "_" + System.nanoTime());
        return senderResultModel;
    }

    public static void senderService(SenderResultModel senderResultModel, SenderCallBack senderCallBack, BusinessRequestEntity... businessRequestEntityArr) {
        // All entities go into one task, and the same token both names the task and is passed to
        // executeSenderTask.
        SenderTask senderTask = new SenderTask(false, senderResultModel.getToken(), senderCallBack, businessRequestEntityArr);
        ThreadPool.getInstance().executeSenderTask(senderResultModel.getToken(), senderTask, true);
    }
}
