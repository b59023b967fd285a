/*
 * Location message body: coordinates as doubles plus address text, place and city names, country,
 * a thumbnail url and ext, with plain accessors and one factory.
 */
package ctrip.android.imlib.sdk.model;

public class IMLocationMessage extends IMMessageContent {
    /**
     * Longitude, then latitude; both are 0.0 until set.
     */
    private double lng;
    private double lat;
    private String address;
    private String title;
    private String poiname;
    private String city;
    private String country;
    private String thumburl;
    private String ext;

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoiname() {
        return poiname;
    }

    public void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Longitude comes before latitude. For example, obtain(121.47, 31.23, ...) stores lng 121.47
     * and lat 31.23. title, poiname, city, thumburl and ext stay null.
     */
    public static IMLocationMessage obtain(double lng, double lat, String address, String country) {
        IMLocationMessage message = new IMLocationMessage();
        message.lng = lng;
        message.lat = lat;
        message.address = address;
        message.country = country;
        return message;
    }
}
