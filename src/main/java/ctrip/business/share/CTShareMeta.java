package ctrip.business.share;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import ctrip.business.share.promo.CTShareCustomPromoActivityModel;
import ctrip.business.share.promo.CTShareCustomPromoImageModel;

/**
 * A page's extras for its share panel: a promotion line or a promotion image.
 */
public class CTShareMeta implements Serializable {
    public CTShareCustomPromoActivityModel customActivity;
    public CTShareCustomPromoImageModel customPromoImage;

    /** Empty or unparseable JSON gives null. */
    public static CTShareMeta parseToCTShareMetaObjectFromJsonString(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, CTShareMeta.class);
        } catch (Exception e) {
            return null;
        }
    }
}
