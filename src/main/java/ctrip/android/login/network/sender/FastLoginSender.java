/*
 * Signs a user in with a login name and password in two network steps: an HTTP validate call,
 * then, on returnCode 0, a SOTP user-summary request authorized by the returned ticket. When the
 * summary holds a user model, LoginSender stores the login, and the optional callback then hears
 * the outcome. Each failure exit reports false, and it passes the validate response only when
 * validation itself was refused.
 */
package ctrip.android.login.network.sender;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.network.callback.FastLoginCallBack;
import ctrip.android.login.network.serverapi.FastLoginApi;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

public class FastLoginSender {
    /**
     * Two-step login: validates loginName/password over HTTP, then fetches the user summary with the
     * returned ticket. fastLoginCallBack may be null, and each path checks it before calling
     * loginFinish.
     */
    public static void sendFastLogin(String loginName, String password, final FastLoginCallBack fastLoginCallBack) {
        SOAHTTPHelperV2.getInstance().sendRequest(new FastLoginApi.CTLoginValidateRequest(loginName, password), FastLoginApi.CTLoginValidateResponse.class, new SOAHTTPHelperV2.HttpCallback<FastLoginApi.CTLoginValidateResponse>() {
            public void onSuccess(FastLoginApi.CTLoginValidateResponse cTLoginValidateResponse) {
                // Any nonzero returnCode stops the flow here, so the summary request is never
                // built, and the caller receives the validate response to read the refusal.
                if (cTLoginValidateResponse.returnCode != 0) {
                    if (fastLoginCallBack != null) {
                        fastLoginCallBack.loginFinish(false, cTLoginValidateResponse);
                        return;
                    }
                    return;
                }
                // The token is the label plus "_" and System.nanoTime(), and that same token both
                // keys the SenderTask and is handed to ThreadPool when it runs.
                SenderResultModel createSenderResult = Sender2.createSenderResult("CRNSOTPClient.sendCRNSOTPWithReqArray");
                BusinessRequestEntity instance = BusinessRequestEntity.getInstance();
                UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
                // The ticket from validation is the only credential the summary request carries.
                userSummaryInfoRequest.authToken = cTLoginValidateResponse.ticket;
                instance.setRequestBean(userSummaryInfoRequest);
                instance.setShortConn(true);
                SenderTask senderTask = new SenderTask(false, createSenderResult.getToken(), new SenderCallBack() {
                    public boolean senderSuccess(SenderTask senderTask, int i) {
                        // The task holds one request entity, so i picks that entity's response.
                        BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                        // When the bean is of another type, the method returns true without
                        // calling loginFinish.
                        if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                            UserSummaryInfoModel userSummaryInfoModel = ((UserSummaryInfoResponse) businessResponseEntity.getResponseBean()).userModel;
                            // A null userModel skips storing the login, yet the callback below
                            // still gets true.
                            if (userSummaryInfoModel != null) {
                                LoginSender.getInstance().handleLoginSuccessResponse(LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel), true, LoginWidgetTypeEnum.NormalType, true);
                            }
                            if (fastLoginCallBack != null) {
                                fastLoginCallBack.loginFinish(true, null);
                                return true;
                            }
                        }
                        return true;
                    }

                    // A failed summary request reports false with no response object.
                    public boolean senderFail(SenderTask senderTask, int i) {
                        if (fastLoginCallBack == null) {
                            return false;
                        }
                        fastLoginCallBack.loginFinish(false, null);
                        return false;
                    }
                }, new BusinessRequestEntity[]{instance});
                ThreadPool.getInstance().executeSenderTask(createSenderResult.getToken(), senderTask, true);
            }

            // Reached when the validate call itself fails, so there is no response to pass.
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exc) {
                if (fastLoginCallBack != null) {
                    fastLoginCallBack.loginFinish(false, null);
                }
            }
        });
    }
}
