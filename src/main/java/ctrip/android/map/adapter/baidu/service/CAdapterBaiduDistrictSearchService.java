package ctrip.android.map.adapter.baidu.service;

import ctrip.android.map.adapter.service.district.CAdapterMapDistrictSearchCallbackInfo;
import ctrip.android.map.adapter.service.district.CAdapterSearchDistrictOptions;
import ctrip.android.map.adapter.service.district.OnAdapterMapDistrictSearchResultListener;

/**
 * District outlines on the Baidu map. The Baidu search service is not part of this build, so every
 * search answers that the district could not be found.
 */
public class CAdapterBaiduDistrictSearchService {
    public static void districtSearch(CAdapterSearchDistrictOptions options, OnAdapterMapDistrictSearchResultListener listener) {
        if (listener == null) {
            return;
        }
        CAdapterMapDistrictSearchCallbackInfo info = new CAdapterMapDistrictSearchCallbackInfo();
        info.setSuccess(false);
        info.setErrorMsg("baidu district search unavailable");
        listener.callback(info);
    }
}
