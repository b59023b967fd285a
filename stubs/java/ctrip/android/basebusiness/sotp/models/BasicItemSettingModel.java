// Stand-in for the travel platform's base-business library: one setting item (type and value).
package ctrip.android.basebusiness.sotp.models;

public class BasicItemSettingModel {
    public int itemType;
    public String itemValue = "";
}
