package ctrip.business.share.promo;

import java.io.Serializable;

/**
 * A promotion line on the share panel: icon, message (#highlighted#), button and link.
 */
public class CTShareCustomPromoActivityModel implements Serializable {
    public String iconUrl;
    public String message;
    public String buttonTitle;
    public String jumpUrl;

    public static boolean legalModel(CTShareCustomPromoActivityModel model) {
        return model != null && model.message != null && !model.message.isEmpty();
    }
}
