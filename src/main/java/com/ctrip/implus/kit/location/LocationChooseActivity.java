/*
 * Lets the user pick a place to send. onCreate builds a list in code, then searchAround takes the
 * newest last-known device fix and asks PoiService for nearby places. Results are shown on the UI
 * thread. A tap stores the chosen place's coordinates, name and address in a result Intent under
 * one key, returns RESULT_OK and finishes; getLocationParams reads that Intent back.
 */
package com.ctrip.implus.kit.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.manager.PoiService;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.map.model.CtripLatLng;

/**
 * Picks the place to send: the places near where the device is, as the nearby search lists them;
 * tapping one returns it (getLocationParams reads it from the result).
 */
public class LocationChooseActivity extends CtripBaseActivity {
    /**
     * The page of the nearby search: Baidu's page number, Google's next-page token.
     */
    public static int BAIDU_PAGE_NO = 0;
    /**
     * Static and mutable, so the paging state is shared by every instance; searchAround resets
     * both values before each first-page search.
     */
    public static String GOOGLE_TOKEN = "";

    /**
     * The same key is used by choose to store the result and by getLocationParams to read it, so
     * the two must stay in step.
     */
    private static final String EXTRA_PARAMS = "location_params";

    private POIListAdapter adapter;

    /**
     * Returns null for a null Intent; otherwise it casts the serializable extra, which is null if
     * the key is absent.
     */
    public static LocationParams getLocationParams(Intent data) {
        return data == null ? null : (LocationParams) data.getSerializableExtra(EXTRA_PARAMS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new POIListAdapter(this);
        // Only clicks with triggered set to false choose the place and close the page.
        adapter.setPoiClickListener((poi, triggered) -> {
            if (!triggered) {
                choose(poi);
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
        searchAround();
    }

    @SuppressLint("MissingPermission")
    private void searchAround() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (manager != null) {
            // Only enabled providers are checked, and the fix with the latest time wins. For
            // example, a network fix at time 5000 beats a GPS fix at time 3000.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        // With no cached fix on any provider, no search runs and the list stays empty.
        if (location == null) {
            return;
        }
        // Fixes from LocationManager are WGS-84, so the point is tagged GPS.
        CtripLatLng center = new CtripLatLng(location.getLatitude(), location.getLongitude(), CtripLatLng.CTLatLngType.GPS);
        BAIDU_PAGE_NO = 0;
        GOOGLE_TOKEN = "";
        // The call site passes empty strings for the four text arguments.
        PoiService.getInstance().searchPoi(center, "", "", "", "",
                (ResultCallBack<List<POIInfo>>) (code, pois, msg) -> ThreadUtils.runOnUiThread(() -> {
                    // A failed search, or a null list, leaves the current rows untouched.
                    if (code == ResultCallBack.StatusCode.SUCCESS && pois != null) {
                        adapter.setData(pois, 0, true, false);
                    }
                }));
    }

    private void choose(POIInfo poi) {
        LocationParams params = new LocationParams();
        params.lat = poi.latitude;
        params.lng = poi.longitude;
        params.poiname = poi.title;
        params.address = poi.subTitle;
        Intent data = new Intent();
        data.putExtra(EXTRA_PARAMS, params);
        // The result is set before finish so the calling activity receives it with RESULT_OK.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
