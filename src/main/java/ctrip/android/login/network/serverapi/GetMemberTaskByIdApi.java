package ctrip.android.login.network.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * The member task service: after a login, a task the member must do first (a forced password
 * change ends the login). returnCode 0 answers.
 */
public class GetMemberTaskByIdApi {

    public static class GetMemberTaskByIdRequest extends BaseHTTPRequest {
        public String uid;
        public String ticket;
        public String sceneType;

        public GetMemberTaskByIdRequest(LoginUserInfoViewModel userInfo, String sceneType) {
            setHttps(true);
            this.uid = userInfo == null ? "" : userInfo.userID;
            this.ticket = userInfo == null ? "" : userInfo.authentication;
            this.sceneType = sceneType;
        }

        @Override
        public String getPath() {
            return "10209/getMemberTaskById.json";
        }
    }

    public static class GetMemberTaskByIdResponse extends BaseHTTPResponse {
        public int returnCode;
        public String taskType;
        public String subTaskType;
        public String taskDesc;
    }
}
