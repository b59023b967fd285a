// Stand-in for the travel platform's location SDK: the address found for a fix.
package ctrip.android.location;

import org.json.JSONException;
import org.json.JSONObject;

public class CTGeoAddress {
    public CTCoordinate2D coordinate;
    public String formattedAddress = "";
    public String country = "";
    public String countryShortName = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";

    public JSONObject toJSONObjectForHybrid() {
        JSONObject object = new JSONObject();
        try {
            object.put("formattedAddress", formattedAddress);
            object.put("country", country);
            object.put("countryShortName", countryShortName);
            object.put("province", province);
            object.put("city", city);
            object.put("district", district);
            object.put("street", street);
            if (coordinate != null) {
                object.put("lat", coordinate.latitude);
                object.put("lng", coordinate.longitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
