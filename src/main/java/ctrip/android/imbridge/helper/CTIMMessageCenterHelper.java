package ctrip.android.imbridge.helper;

import com.alibaba.fastjson.JSONArray;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMMessageCenterHelper {

    public abstract boolean needCache();

    public abstract JSONArray getCachedRequestFlag();

    public abstract boolean useListV4();

    public abstract String getListV4ExpCode();

    public abstract void deleteByServiceId(long serviceId);

    public abstract void markReadByServiceId(long serviceId, String typeId, long unReadCount);

    public abstract String getNotifyUrl(String typeId, String typeName, String clientId, String hotelId, int unReadCount);
}
