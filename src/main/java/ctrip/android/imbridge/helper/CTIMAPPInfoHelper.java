package ctrip.android.imbridge.helper;

import android.content.Context;
import java.util.List;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMAPPInfoHelper {

    public abstract String getVersionName(Context context);

    public abstract Context getApplicationContext();

    public abstract List<Integer> getIbuBizTypes();

    public abstract boolean noNeedInsertCov(String url);

    public abstract boolean isAPPForeground(Context context);

    public abstract String currentHttpVersion(String apiVersion);

    public abstract String getClientID();

    public abstract String currentSourceID(String sourceID);

    public abstract boolean useNewIMList();

    public abstract String getLocaleName();

    public abstract void jumpToAPPDetail();

    public abstract boolean isAPPNotifyEnabled();

    /**
     * Whether an IM screen is showing; hosts that know override this.
     */
    public boolean inIMPage() {
        return false;
    }
}
