package ctrip.base.ui.sidetoolbox.data;

import ctrip.foundation.ProguardKeep;

/**
 * One favorite of 10279/GetMyFavoritesLite; FavoriteId is what MyFavoritesDelete takes back.
 */
@ProguardKeep
public class CTSideToolBoxProductFavoriteModel {
    public String FavoriteId;
    public String ProductId;
    public String ProductType;
    public String BizType;
    public String ProductName;
    public String ProductImageUrl;
    public String ProductUrl;
    public boolean IsValid = true;
}
