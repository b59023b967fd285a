// Stand-in for the platform's Flipper dev-client library: one HTTP exchange as the dev console
// lists it (headers as [{name, value}]).
package ctrip.flipper.appconsole;

import org.json.JSONArray;

public class NetworkClientData {
    public String url;
    public String method;
    public int statusCode;
    public long requestTime;
    public JSONArray requestHeaders;
    public String responseBody;
}
