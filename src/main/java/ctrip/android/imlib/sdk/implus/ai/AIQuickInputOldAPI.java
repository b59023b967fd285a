/*
 * Requests and filters quick-action menu entries. Both request types resolve their target the same
 * way: a case-insensitive "http" prefix sends the string to url() and anything else goes to
 * path(), so neither has a fixed endpoint. AIQuickInputRequest carries bu, session, group, token
 * and extJson fields, with platform preset to "APP". AIQuickInputServiceRequest only forwards a
 * params string. AIQuickInputResponse filters the returned moduleActions by type before handing
 * them on as IActionData.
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

public class AIQuickInputOldAPI {
    public static class AIQuickInputServiceRequest extends IMHttpRequest {
        @ParamsIgnore
        public String requestMethod;
        @ParamsIgnore
        public String requestUrl;
        public String params;

        /**
         * A null or empty serviceNameOrUrl leaves both requestMethod and requestUrl null, so
         * path() and url() both return null; otherwise exactly one of them is set.
         */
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
        public List<AIQuickInput.QuickAction> moduleActions;
        public String moduleName;

        //获取快捷菜单列表
        public List<IActionData> getActions() {
            // The local list shadows the moduleActions field, which is why the loop reads
            // this.moduleActions. Only types 0, 1, 2 and 4 pass, so an action of type 3 or 5 is
            // dropped. A null or empty field returns null, while a list whose entries are all
            // filtered out returns an empty list.
            if (moduleActions != null && moduleActions.size() > 0) {
                List<IActionData> moduleActions = new ArrayList<>();
                for (AIQuickInput.QuickAction act : this.moduleActions) {
                    //只保留 type 为 0、1、2、4 的菜单
                    if (act != null && (act.type == 4 || act.type == 2 || act.type == 1 || act.type == 0)) {
                        moduleActions.add(act);
                    }
                }
                return moduleActions;
            }
            return null;
        }
    }

    public static class AIQuickInputRequest extends IMHttpRequest {
        @ParamsIgnore
        public String requestMethod;
        @ParamsIgnore
        public String requestUrl;
        /**
         * platform is preset to "APP"; the other five string fields come straight from the
         * constructor.
         */
        public String bu, sessionId, groupID, token, extJson, platform = "APP";

        public AIQuickInputRequest(String serviceNameOrUrl, String bu, String sessionId,
                                   String groupID, String token, String extJson) {
            this.bu = bu;
            this.sessionId = sessionId;
            this.groupID = groupID;
            this.token = token;
            this.extJson = extJson;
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

}
