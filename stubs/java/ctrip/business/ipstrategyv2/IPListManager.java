// Stand-in for the travel platform's SOTP library: the gateway address lists and what the app's
// server-IP provider says about them (which services need encryption, which data centre).
package ctrip.business.ipstrategyv2;

import android.content.Context;

public class IPListManager {
    private static final IPListManager instance = new IPListManager();
    private ServerIPProvider provider;

    public interface ServerIPProvider {
        boolean needEnc(String serviceCode);
    }

    public static IPListManager getInstance() {
        return instance;
    }

    public void init(Context context, ServerIPProvider serverIPProvider) {
        if (serverIPProvider == null) {
            throw new IllegalStateException("setServerIPProvider first");
        }
        this.provider = serverIPProvider;
    }

    public ServerIPProvider getProvider() {
        return provider;
    }

    /** The data centre of a gateway address; the stand-in gateway is one local server. */
    public String getIdcFromServerIPConfig(String ip) {
        return "local";
    }

    public String getRecommendIdc() {
        return "local";
    }
}
