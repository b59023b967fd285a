/*
 * Defines the country dialling code lookup call on the shared HTTP request and response base
 * types, plus the per-country record it returns. The request fixes plain HTTP and a timeout before
 * it takes its sort value. Each record can be mapped into a JSON object whose keys differ from its
 * field names.
 */
package ctrip.android.ctbloginlib.network;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCountryCode {

    /**
     * 30 * 1000 evaluates to 30000, which is handed to setTimeout for every request built here.
     */
    private static final int mTimeOut = 30 * 1000;

    public static class GetCountryCodeRequest extends BaseHTTPRequest {
        /**
         * 排序
         */
        public String sort = "";

        public GetCountryCodeRequest(String sort) {
            super();
            setHttps(false);
            setTimeout(mTimeOut);
            // Set after the base setup, so it replaces the empty default; a null argument is kept
            // as null.
            this.sort = sort;
        }

        @Override
        public String getPath() {
            return "12687/GetCountryCode.json";
        }
    }

    public static class GetCountryCodeResponse extends BaseHTTPResponse {
        /**
         * 国家区号列表
         */
        public List<CountryCodeInfoModel> countryInfoList;

        public GetCountryCodeResponse() {
            super();
        }
    }

    public static class CountryCodeInfoModel implements Serializable {
        /**
         * 国家电话号码区号
         */
        public int code = 0;
        /**
         * 国家中文名
         */
        public String cn = "";
        /**
         * 国家英文名
         */
        public String en = "";
        /**
         * 缩写
         */
        public String py = "";
        /**
         * 国家简写
         */
        public String country = "";
        /**
         * 开通状态
         */
        public int open = 0;
        /**
         * 国家id
         */
        public String countryId = "";
        /**
         * 省份id
         */
        public String provinceId = "";
        /**
         * 热门国家
         */
        public String heat = "";

        /**
         * 转换成json对象
         * @param model CountryCodeInfoModel
         * @return JSONObject
         */
        public JSONObject toJSONString(CountryCodeInfoModel model) {
            // Reads the model passed in, not this instance, and renames fields: cn becomes
            // showName, en becomes nameEN, py becomes namePY and country becomes countryName;
            // countryId, provinceId and heat are not written.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("showName", model.cn);
                // Concatenation turns the int into text, so a code of 86 is stored as "86", while
                // open stays numeric.
                jsonObject.put("countryCode", "" + model.code);
                jsonObject.put("openSMS", model.open);
                jsonObject.put("nameEN", model.en);
                jsonObject.put("namePY", model.py);
                jsonObject.put("countryName", model.country);
            } catch (JSONException e) {
                // On failure the keys put so far remain, and the partly filled object is still
                // returned.
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

}
