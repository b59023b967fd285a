/*
 * Builds the navigation-server HTTP request and declares its response. The request's constructor
 * captures the cached location, a sharding id derived from the logged-in account and a header from
 * the shared HTTP client manager. It then routes to the navi URL with a fixed path. The response
 * carries the returned list of server config models.
 */
package ctrip.android.imlib.sdk.communication.xmpp;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;

import java.util.List;

import org.jivesoftware.smack.util.MD5;

public class IMNavApi {

    private static IMLogger logger = IMLogger.getLogger(IMNavApi.class);

    public static class IMNaviRequest extends IMHttpRequest {

        public double lat;
        public double lng;
        public String shardingId;

        public IMNaviRequest() {
            // When no coordinate is cached, lat and lng stay 0.
            CTCoordinate2D coordinate2D = CTLocationUtil.getCachedCoordinate();
            lat = 0;
            lng = 0;
            if (coordinate2D != null) {
                lat = coordinate2D.getLatitude();
                lng = coordinate2D.getLongitude();
            }
            // Stays empty when no account is logged in. Otherwise it is the lowercase MD5 hex of
            // the lowercased account, so "Bob" and "bob" share one id.
            shardingId = "";
            String currAccout = IMLoginManager.instance().currentAccount();
            if (!TextUtils.isEmpty(currAccout)) {
                shardingId = MD5.hex(currAccout.toLowerCase()).toLowerCase();
            }
            logger.e("shardingId is %s", shardingId);
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "18088/json/getImServer";
        }

        @Override
        public String url() {
            return IMUrlConfig.getNaviUrl();
        }
    }

    public static class IMNaviResponse extends IMHttpResponse {
        public List<IMNaviConfigModel> serverList;
    }


}
