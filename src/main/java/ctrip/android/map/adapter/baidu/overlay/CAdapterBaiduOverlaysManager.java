/*
 * Tracks the overlays it has added to the Baidu map view and removes them by identifier. Adding
 * converts the options on a background thread, then adds them on the UI thread and pairs each
 * returned overlay with its source options through the identifier stored in the overlay's extra
 * bundle. A removal can arrive while an add is still in flight, so ids that are not yet displayed
 * are kept in a shared deleting set. Both the conversion step and the map step check that set,
 * drop the matching overlay and clear the id.
 */
package ctrip.android.map.adapter.baidu.overlay;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import ctrip.android.map.adapter.baidu.CAdapterBaiduMapView;
import ctrip.android.map.adapter.overlay.CCircleOptions;
import ctrip.android.map.adapter.overlay.COverlay;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.overlay.CPolygonOptions;
import ctrip.android.map.adapter.overlay.CPolylineOptions;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CAdapterBaiduOverlaysManager {

    /**
     * Bundle key under which the option creators store each overlay's identifier.
     */
    static final String OVERLAY_ID_KEY = "overlay_id_key";
    private final CAdapterBaiduMapView mAdapterBaiduMapView;
    /**
     * Overlays currently on the map, each paired with the options that produced it; lookups by
     * identifier scan it in order.
     */
    private final List<COverlay<Overlay>> mCOverlayList = new ArrayList<>();
    /**
     * Synchronized because it is read and changed both by the background conversion and by
     * UI-thread code.
     */
    private final Set<String> mDeletingIdList = Collections.synchronizedSet(new HashSet<String>());

    public CAdapterBaiduOverlaysManager(CAdapterBaiduMapView adapterBaiduMapView) {
        this.mAdapterBaiduMapView = adapterBaiduMapView;
    }

    /**
     * Returns at once. The same list object is read later on the background thread and again on
     * the UI thread.
     */
    public void addOverlays(final List<COverlayOptions> list) {
        if (list == null) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final List<OverlayOptions> baiduOptions = convertOverlayOptionsList(list);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        addOverlaysTopMap(baiduOptions, list);
                    }
                });
            }
        });
    }

    /**
     * A null result from the map view means nothing was added, so there is nothing to track.
     */
    private void addOverlaysTopMap(List<OverlayOptions> baiduOptions, List<COverlayOptions> cOverlayOptionsList) {
        if (baiduOptions == null) {
            return;
        }
        List<Overlay> addedList = mAdapterBaiduMapView.addToMapOverlays(baiduOptions);
        if (addedList == null) {
            return;
        }
        List<Overlay> deletingOverlaysList = new ArrayList<>();
        for (Overlay overlay : addedList) {
            String identify;
            BaseBundle bundle = overlay.getExtraInfo();
            if (bundle != null) {
                identify = bundle.getString(OVERLAY_ID_KEY);
            } else {
                identify = "";
            }
            // Overlays with no identifier, or whose id was marked for removal while the add was
            // pending, are taken straight off again. Their id is cleared from the deleting set so
            // that a later add of the same id goes through.
            if (!isDeletingId(identify) && !TextUtils.isEmpty(identify)) {
                // An overlay whose identifier matches no source options stays on the map but is
                // not tracked.
                COverlayOptions cOverlayOptions = findCOverlayOptionsById(identify, cOverlayOptionsList);
                if (cOverlayOptions != null) {
                    COverlay<Overlay> cOverlay = new COverlay<>(overlay, cOverlayOptions);
                    mCOverlayList.add(cOverlay);
                }
            } else {
                deletingOverlaysList.add(overlay);
                removeFromDeletingList(identify);
            }
        }
        // All rejected overlays are removed in a single map call.
        mAdapterBaiduMapView.removeFromMapOverLays(deletingOverlaysList);
    }

    /**
     * Runs on the background thread. Options whose id is marked as deleting are skipped and the
     * mark is cleared, so one removal cancels one pending add; options that convert to null are
     * dropped.
     */
    private List<OverlayOptions> convertOverlayOptionsList(List<COverlayOptions> cOverlayOptionsList) {
        List<OverlayOptions> baiduOverlayOptionsList = new ArrayList<>();
        for (COverlayOptions cOverlayOptions : cOverlayOptionsList) {
            if (isDeletingId(cOverlayOptions.getIdentify())) {
                removeFromDeletingList(cOverlayOptions.getIdentify());
                continue;
            }
            OverlayOptions baiduOptions = convertOverlayOptions(cOverlayOptions);
            if (baiduOptions != null) {
                baiduOverlayOptionsList.add(baiduOptions);
            }
        }
        return baiduOverlayOptionsList;
    }

    /**
     * With duplicate identifiers the first match wins. A null id never matches.
     */
    private COverlayOptions findCOverlayOptionsById(String id, List<COverlayOptions> list) {
        for (COverlayOptions overlayOptions : list) {
            if (id == null) {
                continue;
            }
            if (id.equals(overlayOptions.getIdentify())) {
                return overlayOptions;
            }
        }
        return null;
    }

    private COverlay<Overlay> findDisplayCOverlayById(String id) {
        for (COverlay<Overlay> overlay : mCOverlayList) {
            if (id == null) {
                continue;
            }
            if (id.equals(overlay.currentIdentify())) {
                return overlay;
            }
        }
        return null;
    }

    /**
     * A null identifier counts as not deleting.
     */
    private boolean isDeletingId(String identify) {
        if (identify == null) {
            return false;
        }
        return mDeletingIdList.contains(identify);
    }

    private void addToDeletingList(String deletingId) {
        if (deletingId != null) {
            mDeletingIdList.add(deletingId);
        }
    }

    private void removeFromDeletingList(String deletingId) {
        if (deletingId != null) {
            mDeletingIdList.remove(deletingId);
        }
    }

    public void removeOverlays(List<String> list) {
        if (list == null) {
            return;
        }
        removeOverlaysFromMap(list);
    }

    /**
     * Each id is marked as deleting first. If a displayed overlay is found, the mark is lifted and
     * the overlay is removed. Otherwise the mark stays, so an add of that id still in flight is
     * discarded later: removing "a" while "a" is being converted makes the conversion skip it.
     * Empty ids are ignored.
     */
    private void removeOverlaysFromMap(List<String> idsList) {
        List<Overlay> overlayList = new ArrayList<>();
        for (String id : idsList) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            addToDeletingList(id);
            COverlay<Overlay> cOverlay = findDisplayCOverlayById(id);
            if (cOverlay != null) {
                removeFromDeletingList(id);
                if (cOverlay.getOverlay() != null) {
                    overlayList.add(cOverlay.getOverlay());
                }
                mCOverlayList.remove(cOverlay);
            }
        }
        // All matched overlays are removed from the map in one batch.
        mAdapterBaiduMapView.removeFromMapOverLays(overlayList);
    }


    /**
     * Only polyline, polygon and circle options are converted; any other type yields null, which
     * the caller skips.
     */
    protected OverlayOptions convertOverlayOptions(COverlayOptions cOverlayOptions) {
        if (cOverlayOptions instanceof CPolylineOptions) {
            return CAdapterBaiduPolylineOptionsCreator.convertOverlayOptions((CPolylineOptions) cOverlayOptions);
        }
        if (cOverlayOptions instanceof CPolygonOptions) {
            return CAdapterBaiduPolygonOptionsCreator.convertOverlayOptions((CPolygonOptions) cOverlayOptions);
        }
        if (cOverlayOptions instanceof CCircleOptions) {
            return CAdapterBaiduCircleOptionsCreator.convertOverlayOptions((CCircleOptions) cOverlayOptions);
        }
        return null;
    }

}
