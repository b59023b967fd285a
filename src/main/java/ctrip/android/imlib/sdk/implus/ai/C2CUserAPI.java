/*
 * Fetches a partner's community profile, and sets or clears that partner on a black list. Each
 * call uses its own fixed path with url() returning null, and both requests identify the partner
 * by the same string.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

public class C2CUserAPI {

    public static class UserDetailRequest extends IMHttpRequest {

        public String partner;

        /**
         * partner is stored as given; the constructor only adds the header from
         * getFastJsonHead(null).
         */
        public UserDetailRequest(String partner) {
            this.partner = partner;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "11679/getCommunityUserInfo.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class UserDetailResponse extends IMHttpResponse {
        public Status status;
        public String location;
        public int val;
        public C2CUserUrl userHomePageChannelUrl;
    }

    public static class SetBlackRequest extends IMHttpRequest {

        public String partner;
        public int status;

        public SetBlackRequest(String partner, boolean isBlack) {
            this.partner = partner;
            // isBlack true maps to status 3 and false to status 4; unlike the c2b request, neither
            // value is 0.
            if (isBlack) {
                status = 3;
            } else {
                status = 4;
            }
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "11679/updateCommunityBlackList.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class SetBlackResponse extends IMHttpResponse {

        public Status2 status;
    }
}
