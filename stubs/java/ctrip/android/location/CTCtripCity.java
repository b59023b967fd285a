// Stand-in for the travel platform's location SDK: the platform's cities for a located address.
package ctrip.android.location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CTCtripCity {
    public String CountryName = "";
    public String ProvinceName = "";
    public ArrayList<CityEntity> CityEntities = new ArrayList<>();
    public ArrayList<CityEntity> DistrictEntities = new ArrayList<>();

    public static class CityEntity {
        public String CityID = "";
        public String CityName = "";

        JSONObject toJSONObject() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("CityID", CityID);
            object.put("CityName", CityName);
            return object;
        }
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("CountryName", CountryName);
            object.put("ProvinceName", ProvinceName);
            object.put("CityEntities", entities(CityEntities));
            object.put("DistrictEntities", entities(DistrictEntities));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public JSONObject toJSONObjectForHybrid() {
        return toJSONObject();
    }

    private static JSONArray entities(ArrayList<CityEntity> list) throws JSONException {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (CityEntity entity : list) {
                array.put(entity.toJSONObject());
            }
        }
        return array;
    }
}
