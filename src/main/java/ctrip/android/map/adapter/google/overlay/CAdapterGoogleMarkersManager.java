/*
 * Keeps a Java-side list of the markers shown on a map drawn in a web view, and mirrors marker
 * adds, removals, updates and clicks by calling JavaScript functions with payloads serialized by
 * fastjson. An add first goes through the bitmap generation manager. When that manager reports a
 * result, createCMarkersByCMarkerOptions records a CMarker for each usable option and sends the
 * matching descriptors to addMarkers in one call. A removal puts the identifiers in a deleting set
 * so that a concurrent create pass skips them, drops the markers, then calls removeMarkersWithIds.
 * mMarkerListLock guards mCMarkerList, and the deleting set is a synchronized set.
 */
package ctrip.android.map.adapter.google.overlay;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.adapter.google.CAdapterGoogleMapWebView;
import ctrip.android.map.adapter.google.model.CAdapterGoogleCoordinate;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapMarkerOptions;
import ctrip.android.map.adapter.google.model.CAdapterGoogleUpdateMarkerAttributes;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapMarkerInfo;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;
import ctrip.android.map.adapter.overlay.CMarker;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.COverlay;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.overlay.markicon.CAdapterMapBitmapGenerateManager;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptor;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CAdapterGoogleMarkersManager {
    private final CAdapterGoogleMapWebView mGoogleMapWebView;
    /**
     * Markers known on the Java side, matched by currentIdentify; every read and write here
     * happens inside synchronized(mMarkerListLock).
     */
    private final List<CMarker> mCMarkerList = new ArrayList<>();
    private final Object mMarkerListLock = new Object();
    /**
     * Identifiers currently being removed: removeMarkers fills and clears it, and
     * createCMarkersByCMarkerOptions skips any option whose id is in it.
     */
    private final Set<String> mDeletingIdList = Collections.synchronizedSet(new HashSet<String>());

    public CAdapterGoogleMarkersManager(CAdapterGoogleMapWebView googleMapWebView) {
        mGoogleMapWebView = googleMapWebView;
    }

    /* 添加 */
    private void addMarkersTopMap(List<CAdapterGoogleMapMarkerOptions> cAdapterGoogleMapMarkerOptionsList) {
        // A null or empty list returns before any serialization or JavaScript call.
        if (cAdapterGoogleMapMarkerOptionsList == null || 0 == cAdapterGoogleMapMarkerOptionsList.size()) {
            return;
        }

        long startTime = System.currentTimeMillis();
        String listToJSONString = JSON.toJSONString(cAdapterGoogleMapMarkerOptionsList);
        // Both timing logs measure from the same start, so the second value includes the
        // serialization time logged here.
        LogUtil.d("Marker_time_toJSONString:" + (System.currentTimeMillis() - startTime));
        // The whole list goes to the page as one JSON array argument of a single addMarkers call.
        mGoogleMapWebView.executeJS("addMarkers(" + listToJSONString + ")");
        LogUtil.d("Marker_time_executeJS:" + (System.currentTimeMillis() - startTime));
    }

    private void addToDeletingList(String identify) {
        if (identify != null) {
            mDeletingIdList.add(identify);
        }
    }

    /**
     * Runs under the list lock and skips three kinds of option: an id in the deleting set, a null
     * descriptor, or a descriptor that is not a CAdapterGoogleMapMarkerOptions. A skipped option
     * gets no CMarker and is not sent, so for three options where one is being deleted and one has
     * no descriptor, one CMarker is stored and a one-element array is sent.
     */
    private void createCMarkersByCMarkerOptions(List<CMarkerOptions> cMarkerOptionsList) {
        List<CAdapterGoogleMapMarkerOptions> googleMarkerOptionsList = new ArrayList<>();
        synchronized (mMarkerListLock) {
            for (CMarkerOptions cMarkerOptions : cMarkerOptionsList) {
                if (isDeletingId(cMarkerOptions.getIdentify())) {
                    continue;
                }
                CMarkerDescriptor cMarkerDescriptor = cMarkerOptions.getCMarkerDescriptor();
                if (cMarkerDescriptor != null) {
                    Object descriptor = cMarkerDescriptor.getMarkerDescriptor();
                    if (descriptor instanceof CAdapterGoogleMapMarkerOptions) {
                        googleMarkerOptionsList.add((CAdapterGoogleMapMarkerOptions) descriptor);
                        CMarker cMarker = new CMarker();
                        cMarker.setOverlayOptions(cMarkerOptions);
                        mCMarkerList.add(cMarker);
                    }
                }
            }
        }
        // The JavaScript call is made after the lock is released, so serialization and executeJS
        // do not hold mMarkerListLock.
        addMarkersTopMap(googleMarkerOptionsList);
    }

    /**
     * Linear scan that returns the first match; a null identify or a null list gives null, and
     * null entries are passed over.
     */
    private CMarker findCMarkerById(List<CMarker> cMarkerList, String identify) {
        if (cMarkerList != null) {
            for (CMarker cMarker : cMarkerList) {
                if (identify != null && cMarker != null && identify.equals(cMarker.currentIdentify())) {
                    return cMarker;
                }
            }
        }
        return null;
    }

    private boolean isDeletingId(String identify) {
        if (identify == null) {
            return false;
        }
        return mDeletingIdList.contains(identify);
    }

    private void removeFromDeletingList(String identify) {
        if (identify != null) {
            mDeletingIdList.remove(identify);
        }
    }


    /*
     * ----------------------------------------------------------
     * ---------------------  public methods  --------------------
     * ----------------------------------------------------------
     */

    /* 添加 */
    public void addMarkers(final List<CMarkerOptions> cMarkerOptionsList) {
        // A null or empty list does nothing, and no bitmap tasks are queued.
        if (cMarkerOptionsList == null || cMarkerOptionsList.size() == 0) {
            return;
        }

        final long start = System.currentTimeMillis();
        // A one-element array lets the anonymous listener change the flag, and the flag makes
        // markers be created at most once even if onResult fires again.
        final boolean[] hasAdd = {false};
        LogUtil.d("Marker_time_bitmap_start");
        // Markers are not created during this call: creation waits until the bitmap manager
        // invokes onResult for these options.
        CAdapterMapBitmapGenerateManager.getInstance().addTasks(cMarkerOptionsList,
                new CAdapterGoogleMarkerDescriptorProducer(),
                new CAdapterMapBitmapGenerateManager.OnBitmapsGeneratedListener() {
                    @Override
                    public void onResult() {
                        if (!hasAdd[0]) {
                            hasAdd[0] = true;
                            LogUtil.d("Marker_time_bitmap_end:" + (System.currentTimeMillis() - start));
                            runCreateMarkers(CAdapterGoogleMarkersManager.this, cMarkerOptionsList);
                        }
                    }
                });
    }

    /**
     * The lookup is done under the lock, but the listener is called outside it. An unknown
     * identify does nothing, and the listener receives a new, empty CAdapterMapMarkerInfo rather
     * than data from the marker.
     */
    public void onGoogleMarkerClick(String identify) {
        COverlay cMarker = null;
        synchronized (mMarkerListLock) {
            cMarker = findCMarkerById(mCMarkerList, identify);
        }
        if (cMarker != null) {
            // The cast holds because createCMarkersByCMarkerOptions only stores CMarkerOptions as
            // a marker's options.
            CMarkerOptions markerOptions = (CMarkerOptions) cMarker.getOverlayOptions();
            if (markerOptions.internalClickListener() != null) {
                markerOptions.internalClickListener().onMarkerClick(new CAdapterMapMarkerInfo());
            }
        }
    }

    /**
     * Static bridge that lets the bitmap listener reach the private create method.
     */
    static void runCreateMarkers(CAdapterGoogleMarkersManager markersManager, List list) {
        markersManager.createCMarkersByCMarkerOptions(list);
    }

    /* 删除 */
    public void removeMarkers(List<String> identifyList) {
        // A null list returns at once; an empty list loops over nothing and sends no JavaScript.
        if (identifyList == null) {
            return;
        }

        List<String> deleteList = new ArrayList<>();
        synchronized (mMarkerListLock) {
            for (String identify : identifyList) {
                if (identify != null) {
                    deleteList.add(identify);
                    // The id is marked as deleting inside the lock and before its marker is
                    // dropped, so a create pass that runs later for the same id skips it.
                    addToDeletingList(identify);
                }
                // For a null identify, findCMarkerById returns null, so nothing is removed and
                // nothing is sent.
                CMarker cMarker = findCMarkerById(mCMarkerList, identify);
                if (cMarker != null) {
                    mCMarkerList.remove(cMarker);
                }
            }
        }

        // Non-null ids are sent even if no marker was stored for them.
        if (deleteList.size() > 0) {
            mGoogleMapWebView.executeJS("removeMarkersWithIds(" + JSON.toJSONString(deleteList) + ")");
        }

        // Ids leave the deleting set only after the JavaScript call. After that, the same ids can
        // be added again.
        for (String identify : deleteList) {
            removeFromDeletingList(identify);
        }
    }

    // 更新 Marker 属性
    public void updateMarkerAttributes(String identify, CAdapterMapUpdateMarkerAttributes atr) {
        // Only fields that are set are applied: a non-null angle, a non-null coordinate, or an
        // animation other than -1. Each one is written both to the stored options and to the
        // JavaScript payload.
        if (atr == null) {
            return;
        }
        COverlay cMarker = null;
        synchronized (mMarkerListLock) {
            cMarker = findCMarkerById(mCMarkerList, identify);
        }
        if (cMarker == null) {
            return;
        }
        COverlayOptions cOverlayOptions = cMarker.getOverlayOptions();
        // The marker is left alone unless its options are CMarkerOptions, since the setters below
        // need that type.
        if (!(cOverlayOptions instanceof CMarkerOptions)) {
            return;
        }

        CAdapterGoogleUpdateMarkerAttributes adapterUpdateMarkerAttributes = new CAdapterGoogleUpdateMarkerAttributes();
        adapterUpdateMarkerAttributes.setIdentify(identify);

        boolean canUpdate = false;
        Float angle = atr.getAngle();
        CAdapterMapCoordinate coordinate = atr.getCoordinate();
        int animation = atr.getAnimation();

        CMarkerOptions markerOptions = (CMarkerOptions) cOverlayOptions;
        if (angle != null) {
            canUpdate = true;
            markerOptions.setAngle(angle);
            adapterUpdateMarkerAttributes.setAngle(angle);
        }
        if (coordinate != null) {
            canUpdate = true;
            markerOptions.setCoordinate(coordinate);
            // The page gets a converted coordinate, while the stored options keep the coordinate
            // as given.
            adapterUpdateMarkerAttributes.setCoordinate(
                    CAdapterGoogleCoordinate.convertGoogleCoordinate(coordinate));
        }

        // An animation of -1 means leave the animation unchanged.
        if (animation != -1) {
            canUpdate = true;
            markerOptions.setAnimation(animation);
            adapterUpdateMarkerAttributes.setAnimation(animation);
        }

        // If no field was set, no JavaScript call is made and the stored options are unchanged.
        if (canUpdate) {
            mGoogleMapWebView.executeJS("updateMarkerAttributes(" + JSON.toJSONString(adapterUpdateMarkerAttributes) + ")");
        }
    }
}
