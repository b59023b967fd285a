package ctrip.business.share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A promotion shown on the share panel for the businesses it lists (mobile config "Prolist").
 */
public class CTSharePromoModel implements Serializable {
    public List<String> bizCodeList;
    public String promoID;
    public String shareLayerImg;
    public String shareBoxImg;
    public String shareBoxNote;

    /** The comma-separated business codes of a config entry. */
    public List<String> getBizCodesList(String bizCodes) {
        if (bizCodes == null || bizCodes.trim().isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String code : Arrays.asList(bizCodes.split(","))) {
            if (!code.trim().isEmpty()) {
                list.add(code.trim());
            }
        }
        return list;
    }

    public static boolean legalModel(CTSharePromoModel model) {
        return model != null && model.shareLayerImg != null && !model.shareLayerImg.isEmpty();
    }
}
