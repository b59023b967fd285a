/*
 * Builds the HTTP requests and the response holder for fetching quick-action menu entries.
 * AIQuickInputServiceRequest sends a caller-supplied params string to a target chosen at
 * construction, either a full URL or a service path. AIQuickInputRequest always posts its order,
 * session and display fields to the fixed getFootOperations path. The response's getActions turns
 * the parsed actionList into IActionData items and drops null entries. Each request constructor
 * ends by setting the header from IMHttpClientManager.getFastJsonHead(null).
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import ctrip.android.http.ParamsIgnore;
import ctrip.android.imbridge.model.selfmenu.IActionData;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class AIQuickInputAPI {
    public static class AIQuickInputServiceRequest extends IMHttpRequest {
        @ParamsIgnore
        public String requestMethod;
        @ParamsIgnore
        public String requestUrl;
        public String params;

        public AIQuickInputServiceRequest(String serviceNameOrUrl, String params){
            this.params = params;
            if (!TextUtils.isEmpty(serviceNameOrUrl)) {
                String serviceHeader = serviceNameOrUrl.toLowerCase();
                if(serviceHeader != null && serviceHeader.startsWith("http")) {
                    requestUrl = serviceNameOrUrl;
                } else {
                    requestMethod = serviceNameOrUrl;
                }
            }
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return requestMethod;
        }

        @Override
        public String url() {
            return requestUrl;
        }
    }

    public static class AIQuickInputResponse extends IMHttpResponse {
        public List<AIQuickInput.QuickAction> actionList;

        //获取快捷菜单列表
        public List<IActionData> getActions() {
            // Returns null, not an empty list, when actionList is null or empty; a list holding
            // only null entries yields an empty list. When FakeDataUtil.canGoTestCode() returns
            // true, each action's tag is overwritten in place with HOT or NOTIFY, each with an
            // even chance.
            if (actionList != null && actionList.size() > 0) {
                List<IActionData> moduleActions = new ArrayList<>();
                for (AIQuickInput.QuickAction act : actionList) {
                    if (act != null) {
                        if (FakeDataUtil.canGoTestCode()) {
                            act.tag = Math.random() > 0.5 ? "HOT" : "NOTIFY";
                        }
                        moduleActions.add(act);
                    }
                }
                return moduleActions;
            }
            return null;
        }
    }

    public static class AIQuickInputRequest extends IMHttpRequest {
        public String bu, orderId, sessionID, groupID, token;
        public int bizType;
        /**
         * source defaults to "APP" and is the only field not set from a constructor argument.
         */
        public String pageId, extJson, dispScene, source = "APP", isNeedBuFoot;

        public AIQuickInputRequest(String bu, String orderId, String sessionID,String groupID, String token,
                                   int bizType,String pageId, String extJson,
                                   String dispScene,String isNeedBuFoot) {
            this.bu = bu;
            this.orderId = orderId;
            this.sessionID = sessionID;
            this.groupID = groupID;
            this.token = token;
            this.bizType = bizType;
            this.pageId = pageId;
            this.extJson = extJson;
            this.dispScene = dispScene;
            this.isNeedBuFoot = isNeedBuFoot;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "/13500/json/getFootOperations";
        }

        @Override
        public String url() {
            return null;
        }
    }

}
