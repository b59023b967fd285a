package ctrip.business.share.promo;

import java.io.Serializable;

/**
 * A promotion image on the share panel and the link it opens.
 */
public class CTShareCustomPromoImageModel implements Serializable {
    public String imageUrl;
    public String linkUrl;

    public static boolean legalModel(CTShareCustomPromoImageModel model) {
        return model != null && model.imageUrl != null && !model.imageUrl.isEmpty();
    }
}
