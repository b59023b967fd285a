/*
 * Holds two name strings that are null until set; the class stores them exactly as given, without
 * checking, trimming or requiring both.
 */
package ctrip.android.map.adapter.service.district;

/**
 * The district to outline on the map, by name.
 */
public class CAdapterSearchDistrictOptions {
    private String districtName;
    private String cityName;

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
