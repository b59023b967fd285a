// Stand-in for the travel platform's HTTP client library: the soa2 gateway base URL of the current
// environment (the same hosts as the app's RequestUrlsEnum).
package ctrip.android.httpv2.params;

import ctrip.android.basebusiness.env.Env;

public class DefaultCTHTTPUrlPolicy {

    public String getBaseUrl(boolean isSoa) {
        if (Env.isFAT()) {
            return "https://gateway.fws.qa.example/restapi/soa2/";
        }
        if (Env.isUAT()) {
            return "https://gateway.uat.qa.example/restapi/soa2/";
        }
        return "https://m.travel.example/restapi/soa2/";
    }
}
