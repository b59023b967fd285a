/*
 * Builds the SOTP and HTTP option objects and passes both to NetworkConfigManager.init in
 * initNetworkConfig. The HTTP options turn on automatic cookies, add the Android ID as "ctok" to
 * the SOA head, follow the test environment for debug mode, and apply SSL pinning and custom
 * headers. On packages other than MCD release, the same builder writes KV flags that switch off
 * SOTP over HTTP and SSL pinning, and it lets a saved test base URL override the default. The SOTP
 * option's client ID provider hands out the Android ID and stores any ID it is given through
 * ClientID.
 */
package ctrip.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.debug.CustomerHeaderManager;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.params.DefaultCTHTTPParamsPolicy;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.android.network.NetworkConfigManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.DeviceUtil;

public class NetworkConfigInitializer {
    private static HttpConfig.HttpConfigOptions createHttpConfigOptions() {

        HttpConfig.HttpConfigOptions options = new HttpConfig.HttpConfigOptions()
                .setAutoSetCookie(true)
                .setHttpParamsPolicy(new DefaultCTHTTPParamsPolicy() {
                    @Override
                    public JSONObject getSOAHead() {
                        // Starts from the default SOA head; if adding "ctok" throws, the error is
                        // printed and the head is returned without it.
                        JSONObject head = super.getSOAHead();
                        try {
                            head.put("ctok", DeviceUtil.getAndroidID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return head;
                    }
                })
                .setDebugMode(Env.isTestEnv());
        // Pinning stays on for MCD release packages and is turned off for other package types.
        options.setSslPinningEnable(ctrip.android.basebusiness.env.Package.isMCDReleasePackage());
        // The header map is read once when the options are built; headers added to
        // CustomerHeaderManager later are not picked up by these options.
        options.setCustomerHeader(CustomerHeaderManager.getInstance().getTargetHttpHeaderMap());
        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            // These KV writes are a side effect of building the options and happen each time
            // createHttpConfigOptions runs on packages other than MCD release.
            CTKVStorage.getInstance().setString("BaseNetworkHttpOverTcpStorageSP", "disable_sotp_over_http", "true");
            CTKVStorage.getInstance().setBoolean("SSLPinKVConfig", "disable_ssl_pinning", true);

            options.setUrlPolicy(new DefaultCTHTTPUrlPolicy() {
                @Override
                public String getBaseUrl(boolean isSoa) {
                    // An unset preference returns "", which falls back to the default URL. When it
                    // is set, that one URL is used for both SOA and non-SOA requests, because
                    // isSoa is ignored on this path.
                    String testBaseUrl = SharedPreferenceUtil.getString("test_soa_base_url", "");
                    if (TextUtils.isEmpty(testBaseUrl)) {
                        return super.getBaseUrl(isSoa);
                    }
                    return testBaseUrl;
                }
            });
        }
        return options;
    }

    public static NetworkConfigManager.SOTPConfigOption createSotpConfigOption(){
        NetworkConfigManager.SOTPConfigOption option = new NetworkConfigManager.SOTPConfigOption();
        option.setClientIDProvider(new CommConfig.ClientIDProvider() {

            @Override
            public boolean isClientIDAvailable() {
                // Always reports that no client ID is available.
                return false;
            }

            @Override
            public void setClientID(String clientID) {
                ClientID.saveClientID(clientID);
            }

            @Override
            public String getClientID() {
                // Returns the Android ID rather than any value earlier passed to setClientID.
                return DeviceUtil.getAndroidID();
            }
        });
        return option;
    }
    
    public static void initNetworkConfig(){
        // Both option sets are built fresh on each call and handed over in one init call.
        NetworkConfigManager.getInstance().init(createSotpConfigOption(),createHttpConfigOptions());
    }


}
