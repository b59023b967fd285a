package ctrip.base.ui.sidetoolbox.data;

import ctrip.foundation.ProguardKeep;

/**
 * One browse history record of 11298/getBrowseHistorySimple; indexKey is what delBrowseHistory
 * takes back.
 */
@ProguardKeep
public class CTSideToolBoxProductHistoryModel {
    public String indexKey;
    public String productId;
    public String productType;
    public String bizType;
    public String pageType;
    public String title;
    public String imageUrl;
    public String url;
    public boolean isValid = true;
}
