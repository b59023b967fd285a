/*
 * Asks the server for the member task tied to a logged-in user and a scene, then announces the
 * result on CtripEventBus. Success and transport failure both end in one GetMemberTaskEvent
 * carrying the scene, widget type and user view model.
 */
package ctrip.android.login.network.sender;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.network.serverapi.GetMemberTaskByIdApi;
import ctrip.android.login.provider.LoginUserInfoViewModel;

public class LoginMemberByIdSender extends Sender2 {
    public static void getLoginMemberByIdTask(final SceneType sceneType, final LoginUserInfoViewModel loginUserInfoViewModel, final LoginWidgetTypeEnum loginWidgetTypeEnum) {
        SOAHTTPHelperV2.getInstance().sendRequest(new GetMemberTaskByIdApi.GetMemberTaskByIdRequest(loginUserInfoViewModel, sceneType.getCode()), GetMemberTaskByIdApi.GetMemberTaskByIdResponse.class, new SOAHTTPHelperV2.HttpCallback<GetMemberTaskByIdApi.GetMemberTaskByIdResponse>() {
            public void onSuccess(GetMemberTaskByIdApi.GetMemberTaskByIdResponse getMemberTaskByIdResponse) {
                boolean success = false;
                // A null response counts as failure, so returnCode is read only when a response
                // exists.
                if (getMemberTaskByIdResponse != null ? getMemberTaskByIdResponse.returnCode == 0 : false) {
                    success = true;
                }
                postEvent(success, getMemberTaskByIdResponse);
            }

            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exc) {
                // Transport failure posts the event with a null response.
                postEvent(false, null);
            }

            // Shared by both outcomes: the user model is written through CtripLoginManager before
            // the event is posted, even when the request failed, and the event's message is always
            // empty.
            private void postEvent(boolean success, GetMemberTaskByIdApi.GetMemberTaskByIdResponse getMemberTaskByIdResponse) {
                LoginEvents.GetMemberTaskEvent getMemberTaskEvent = new LoginEvents.GetMemberTaskEvent(success, "", getMemberTaskByIdResponse, sceneType);
                getMemberTaskEvent.setLogWidgetType(loginWidgetTypeEnum);
                getMemberTaskEvent.setLoginUserInfoViewModel(loginUserInfoViewModel);
                CtripLoginManager.updateUserModel(loginUserInfoViewModel);
                CtripEventBus.post(getMemberTaskEvent);
            }
        });
    }
}
