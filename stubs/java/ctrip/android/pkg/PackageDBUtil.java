// Stand-in for the travel platform's hybrid package library: the record of downloaded packages,
// latest per product, kept on the device.
package ctrip.android.pkg;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Map;

import ctrip.foundation.FoundationContextHolder;

public class PackageDBUtil {
    private static final String STORE = "ctrip_hybrid_packages";

    private static SharedPreferences store() {
        return FoundationContextHolder.getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static synchronized void saveDownloadedHybridPackageModel(PackageModel model) {
        if (model == null || model.productName == null) {
            return;
        }
        store().edit().putString(model.productName, JSON.toJSONString(model)).apply();
    }

    public static synchronized ArrayList<PackageModel> getAllDownloadedHistoryModelList() {
        ArrayList<PackageModel> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            PackageModel model = JSON.parseObject(String.valueOf(entry.getValue()), PackageModel.class);
            if (model != null && model.packageID != null && !model.packageID.isEmpty()) {
                list.add(model);
            }
        }
        return list;
    }

    static PackageModel getDownloadedModel(String productName) {
        String json = store().getString(productName, null);
        return json == null ? null : JSON.parseObject(json, PackageModel.class);
    }
}
