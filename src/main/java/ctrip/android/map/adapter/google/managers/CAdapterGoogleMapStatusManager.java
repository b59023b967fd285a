/*
 * Turns camera requests into calls on the Google map page. Each public method builds one JSON
 * object and runs a single script call on the shared web view. setGoogleMapStatus sends
 * setCenterAndZoom with an optional center and zoom. fitBoundsWithPadding sends fitBounds with the
 * converted points and optional padding. Both always send the animate flag.
 */
package ctrip.android.map.adapter.google.managers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.map.adapter.google.CAdapterGoogleMapWebView;
import ctrip.android.map.adapter.google.model.CAdapterGoogleCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapBoundsAndPaddingOptions;
import ctrip.android.map.adapter.model.CAdapterMapCenterZoomOptions;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.util.CAdapterMapUnifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the Google map's camera through the page: center and zoom, or the bounds of some points.
 */
public class CAdapterGoogleMapStatusManager {
    /**
     * The only channel to the page; both methods pass their script through its executeJS.
     */
    private final CAdapterGoogleMapWebView mGoogleMapWebView;

    public CAdapterGoogleMapStatusManager(CAdapterGoogleMapWebView googleMapWebView) {
        mGoogleMapWebView = googleMapWebView;
    }

    /**
     * A missing center keeps the current one; a negative zoom keeps the current zoom.
     */
    public void setGoogleMapStatus(CAdapterMapCenterZoomOptions options) {
        // A null request sends nothing, so the camera stays where it is.
        if (options == null) {
            return;
        }
        JSONObject params = new JSONObject();
        // When the conversion gives null, no center key is sent and the page keeps its current
        // center.
        CAdapterGoogleCoordinate center = CAdapterGoogleCoordinate.convertGoogleCoordinate(options.getCenter());
        if (center != null) {
            params.put("center", JSON.toJSON(center));
        }
        // Zoom 0 is still sent. It is mapped onto the page's scale according to isRealZoom, and
        // CAdapterGoogleMapStatus undoes this when the page reports back.
        if (options.getZoom() >= 0) {
            params.put("zoom", CAdapterMapUnifyUtil.convertInputGoogleMapZoom(options.getZoom(), mGoogleMapWebView.isRealZoom()));
        }
        params.put("animate", options.isAnimate());
        // The JSON text is spliced straight into the script as the single argument of
        // setCenterAndZoom.
        mGoogleMapWebView.executeJS("setCenterAndZoom(" + params.toJSONString() + ");");
    }

    public void fitBoundsWithPadding(CAdapterMapBoundsAndPaddingOptions options) {
        // A missing or empty point list sends nothing, so the camera does not move.
        if (options == null || options.getCoordinates() == null || options.getCoordinates().size() == 0) {
            return;
        }
        List<CAdapterGoogleCoordinate> points = new ArrayList<>();
        // The list keeps one entry per input point in the same order; a point whose conversion
        // gives null goes in as null.
        for (CAdapterMapCoordinate coordinate : options.getCoordinates()) {
            points.add(CAdapterGoogleCoordinate.convertGoogleCoordinate(coordinate));
        }
        JSONObject params = new JSONObject();
        params.put("coordinates", JSON.toJSON(points));
        // Without padding the key is left out, and the page uses its own default edge space.
        if (options.getPadding() != null) {
            params.put("padding", JSON.toJSON(options.getPadding()));
        }
        params.put("animate", options.isAnimate());
        mGoogleMapWebView.executeJS("fitBounds(" + params.toJSONString() + ");");
    }
}
