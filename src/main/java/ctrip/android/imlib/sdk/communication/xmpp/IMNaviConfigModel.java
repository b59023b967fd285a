/*
 * Holds one server endpoint from the navigation config. Equality compares host, domain and
 * sseSlbDomain ignoring case, plus port, and ignores inner. validModel decides whether the entry
 * is usable.
 */
package ctrip.android.imlib.sdk.communication.xmpp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.imlib.sdk.utils.StringUtil;

public class IMNaviConfigModel {

    public String host;
    public String domain;
    public int port;
    public String sseSlbDomain;
    public boolean inner;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof IMNaviConfigModel) {
            return StringUtil.equalsIgnoreCase(host, ((IMNaviConfigModel) obj).host) &&
                    StringUtil.equalsIgnoreCase(domain, ((IMNaviConfigModel) obj).domain) &&
                    StringUtil.equalsIgnoreCase(sseSlbDomain, ((IMNaviConfigModel) obj).sseSlbDomain) &&
                    port == ((IMNaviConfigModel) obj).port;
        }
        // For null or non-model arguments this is Object identity, which yields false.
        return super.equals(obj);
    }

    @Override
    public @NonNull String toString() {
        return "Config: host = " + host + ", domain = " + domain + ", port = " + port + ", sseSlbDomain = " + sseSlbDomain;
    }

    public boolean validModel() {
        // For example, an entry with port 0, an empty host or inner set to true is rejected.
        return !inner && !TextUtils.isEmpty(host) && !TextUtils.isEmpty(domain) && port > 0;
    }
}
