/*
 * Tracks polyline, polygon and circle overlays on a map drawn in a web view. addOverlays hands the
 * options to the polyline, polygon and circle helpers, which are each built with this manager, and
 * wraps whatever options they return in COverlay entries kept in mCOverlayList. The public
 * add*TopMap methods serialize already-converted lists with fastjson and call drawPolyLines,
 * drawPolygons or drawCircles. Removal drops tracked overlays by identifier and calls
 * removeOverlaysByIds. Visibility changes are sent by identifier without touching the list.
 */
package ctrip.android.map.adapter.google.overlay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.adapter.google.CAdapterGoogleMapWebView;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapCircleOptions;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapPolygonOptions;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapPolylineOptions;
import ctrip.android.map.adapter.overlay.COverlay;
import ctrip.android.map.adapter.overlay.COverlayOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdapterGoogleOverlaysManager {
    private final CAdapterGoogleMapWebView mGoogleMapWebView;
    /**
     * Overlays added through addOverlays, matched by currentIdentify for removal.
     */
    private final List<COverlay> mCOverlayList = new ArrayList<>();
    private final CAdapterGooglePolylineHelper mPolylineHelper;
    private final CAdapterGooglePolygonHelper mPolygonHelper;
    private final CAdapterGoogleCircleHelper mCircleHelper;

    public CAdapterGoogleOverlaysManager(CAdapterGoogleMapWebView googleMapWebView) {
        mGoogleMapWebView = googleMapWebView;
        // Each helper is given this manager when it is built.
        mPolylineHelper = new CAdapterGooglePolylineHelper(this);
        mPolygonHelper = new CAdapterGooglePolygonHelper(this);
        mCircleHelper = new CAdapterGoogleCircleHelper(this);
    }

    private void addOverlaysTopMap(List<COverlayOptions> cOverlayOptionsList) {
        if (cOverlayOptionsList == null || 0 == cOverlayOptionsList.size()) {
            return;
        }

        // Results are appended in a fixed order (polylines, then polygons, then circles), so each
        // call stores its overlays grouped by kind. A helper that returns null adds nothing.
        List<COverlayOptions> cAdapterOverlayOptionsList = new ArrayList<>();

        // Polyline
        List<COverlayOptions> polylineList = mPolylineHelper.addPolylines(cOverlayOptionsList);
        if (polylineList != null) {
            cAdapterOverlayOptionsList.addAll(polylineList);
        }

        // Polygon
        List<COverlayOptions> polygonList = mPolygonHelper.addPolygons(cOverlayOptionsList);
        if (polygonList != null) {
            cAdapterOverlayOptionsList.addAll(polygonList);
        }

        // Circle
        List<COverlayOptions> circleList = mCircleHelper.addCircles(cOverlayOptionsList);
        if (circleList != null) {
            cAdapterOverlayOptionsList.addAll(circleList);
        }

        // Wrap the added options as COverlay entries
        for (COverlayOptions overlayOptions : cAdapterOverlayOptionsList) {
            COverlay cOverlay = new COverlay();
            cOverlay.setOverlayOptions(overlayOptions);
            mCOverlayList.add(cOverlay);
        }
    }

    /**
     * Returns the first overlay whose currentIdentify equals identify; a null identify always
     * yields null.
     */
    private COverlay findCOverlayById(String identify) {
        for (COverlay overlay : mCOverlayList) {
            if (identify != null && overlay != null && identify.equals(overlay.currentIdentify())) {
                return overlay;
            }
        }
        return null;
    }

    /**
     * Every non-null id is sent, tracked or not; null ids are skipped, and no call is made if none
     * remain.
     */
    private void removeOverlaysFromMap(List<String> identifyList) {
        List<String> deleteList = new ArrayList<>();
        for (String identify : identifyList) {
            if (identify != null) {
                deleteList.add(identify);
            }
            COverlay cOverlay = findCOverlayById(identify);
            if (cOverlay != null) {
                mCOverlayList.remove(cOverlay);
            }
        }
        if (deleteList.size() > 0) {
            mGoogleMapWebView.executeJS("removeOverlaysByIds(" + JSON.toJSONString(deleteList) + ")");
        }
    }

    /*
     * ----------------------------------------------------------
     * ---------------------  public methods  --------------------
     * ----------------------------------------------------------
     */

    public void addCirclesTopMap(List<CAdapterGoogleMapCircleOptions> cAdapterGoogleMapCircleOptionsList) {
        // A null or empty list is a no-op; otherwise all circles go in one drawCircles call as a
        // JSON array.
        if (cAdapterGoogleMapCircleOptionsList == null || cAdapterGoogleMapCircleOptionsList.size() <= 0) {
            return;
        }
        mGoogleMapWebView.executeJS("drawCircles(" + JSON.toJSONString(cAdapterGoogleMapCircleOptionsList) + ")");
    }

    /* 添加 */
    public void addOverlays(List<COverlayOptions> overlayOptionsList) {
        addOverlaysTopMap(overlayOptionsList);
    }

    /* add PolyLines */
    public void addPolyLinesTopMap(List<CAdapterGoogleMapPolylineOptions> adapterPolyLinesList) {
        // The same rule applies: a null or empty list is skipped, otherwise one drawPolyLines call
        // is made.
        if (adapterPolyLinesList == null || adapterPolyLinesList.size() <= 0) {
            return;
        }
        mGoogleMapWebView.executeJS("drawPolyLines(" + JSON.toJSONString(adapterPolyLinesList) + ")");
    }

    /* add Polygons */
    public void addPolygonsTopMap(List<CAdapterGoogleMapPolygonOptions> cAdapterPolygonsList) {
        if (cAdapterPolygonsList == null || cAdapterPolygonsList.size() <= 0) {
            return;
        }
        mGoogleMapWebView.executeJS("drawPolygons(" + JSON.toJSONString(cAdapterPolygonsList) + ")");
    }

    /* 删除 */
    public void removeOverlays(List<String> identifyList) {
        // A null list returns; an empty list reaches removeOverlaysFromMap but sends nothing.
        if (identifyList == null) {
            return;
        }
        removeOverlaysFromMap(identifyList);
    }

    public void setPolyLineVisibleById(String identify, boolean visible) {
        // A null or empty identify is ignored.
        if (TextUtils.isEmpty(identify)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identify", identify);
            // visible is sent as the string "true" or "false", not as a JSON boolean; for example,
            // hiding a line sends "visible":"false".
            jsonObject.put("visible", String.valueOf(visible));
        } catch (JSONException e) {
            // constant keys and string values; ignored
        }
        // Only the page is told about the change; mCOverlayList is left unchanged.
        mGoogleMapWebView.executeJS("setPolyLineVisibleById(" + jsonObject.toString() + ")");
    }
}
