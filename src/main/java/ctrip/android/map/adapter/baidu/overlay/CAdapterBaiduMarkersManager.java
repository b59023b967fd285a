/*
 * Tracks Baidu marker overlays by their string id and coordinates adding, removing, clicking and
 * updating them. addMarkers first runs icon generation for all options, then adds the resulting
 * OverlayOptions to the map in one batch. On the UI thread, it pairs each returned overlay with
 * its options through the id stored in the overlay's extra info, and keeps the pairs in
 * mCMarkerList. Removal looks ids up in that list; ids not tracked yet stay in mDeletingIdList, so
 * an add still in progress drops those overlays when they arrive. Clicks and attribute updates
 * first resolve the id to its tracked pair.
 */
package ctrip.android.map.adapter.baidu.overlay;

import android.animation.ValueAnimator;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import ctrip.android.map.adapter.baidu.CAdapterBaiduMapView;
import ctrip.android.map.adapter.baidu.CAdapterBaiduModelConvert;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapMarkerInfo;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;
import ctrip.android.map.adapter.overlay.CMarker;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.overlay.animation.MarkerScaleAnimation;
import ctrip.android.map.adapter.overlay.markicon.CAdapterMapBitmapGenerateManager;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptor;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CAdapterBaiduMarkersManager {
    /**
     * Extra-info key under which each overlay's id is stored. The circle creator writes it too,
     * and the add and click handling read it back.
     */
    static final String OVERLAY_ID_KEY = "overlay_id_key";

    private final CAdapterBaiduMapView mCAdapterBaiduMapView;

    /**
     * Markers that finished adding, each pairing an overlay with its options. Lookups are linear
     * and return the first id match.
     */
    private final List<CMarker<Overlay>> mCMarkerList = new ArrayList<>();

    /**
     * Ids asked to be removed before their marker was tracked; an entry is consumed when the
     * matching option or overlay is dropped. It is a synchronized set and is accessed both inside
     * the UI-thread runnable and directly in the add and remove paths.
     */
    private final Set<String> mDeletingIdList = Collections.synchronizedSet(new HashSet<String>());

    public CAdapterBaiduMarkersManager(CAdapterBaiduMapView CAdapterBaiduMapView) {
        this.mCAdapterBaiduMapView = CAdapterBaiduMapView;
    }

    /**
     * Second stage of adding, run once icon generation has finished. Options whose id is pending
     * deletion are dropped here and their pending entry cleared, options without an OverlayOptions
     * descriptor are skipped, and the rest go to the map in a single call.
     */
    private void addMarkersTopMap(final List<CMarkerOptions> cMarkerOptionsList) {
        if (cMarkerOptionsList == null) {
            return;
        }

        List<OverlayOptions> options = new ArrayList<>();
        for (CMarkerOptions markerOptions : cMarkerOptionsList) {
            if (isDeletingId(markerOptions.getIdentify())) {
                removeFromDeletingList(markerOptions.getIdentify());
                continue;
            }
            CMarkerDescriptor cMarkerDescriptor = markerOptions.getCMarkerDescriptor();
            if (cMarkerDescriptor == null || !(cMarkerDescriptor.getMarkerDescriptor() instanceof OverlayOptions)) {
                continue;
            }
            options.add((OverlayOptions) cMarkerDescriptor.getMarkerDescriptor());
        }
        LogUtil.d("Marker_time_baidu_addMarkers_start");
        final List<Overlay> overlays = mCAdapterBaiduMapView.addToMapOverlays(options);
        LogUtil.d("Marker_time_baidu_addMarkers_end:");
        // With a null result nothing is tracked.
        if (overlays == null) {
            return;
        }
        // Tracking runs on the UI thread. An id removed between the batch add and this point is
        // still in the deleting set, so its overlay is taken off the map here.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Overlay> needDeleteMarkers = new ArrayList<>();
                for (Overlay overlay : overlays) {
                    BaseBundle bundle = overlay.getExtraInfo();
                    // Defaults to empty, so an overlay without extra info counts as having no id
                    // and is removed.
                    String identify = "";
                    if (bundle != null) {
                        identify = bundle.getString(OVERLAY_ID_KEY);
                    }
                    // 添加过程中已被删除或无 id 的覆盖物需移除
                    if (isDeletingId(identify) || TextUtils.isEmpty(identify)) {
                        needDeleteMarkers.add(overlay);
                        removeFromDeletingList(identify);
                        LogUtil.d("needDeleteMarkers identify = " + identify);
                        continue;
                    }
                    // Overlays are matched only against the options passed to this call.
                    final CMarkerOptions cMarkerOptions = findCMarkerOptionsById(identify, cMarkerOptionsList);
                    if (cMarkerOptions != null) {
                        CMarker cMarker = new CMarker(overlay, cMarkerOptions);
                        mCMarkerList.add(cMarker);
                        addWithAnimation(overlay, cMarkerOptions.getAnimation());
                    }
                }
                // Dropped overlays are removed in one batch after the loop.
                mCAdapterBaiduMapView.removeFromMapOverLays(needDeleteMarkers);
            }
        });
    }


    /**
     * Only Marker overlays with animation code 1 get the enlarge animation, which sets the
     * marker's scale on every update; other codes add the marker without animation.
     */
    private void addWithAnimation(final Overlay overlay, int animation) {
        if (!(overlay instanceof Marker)) {
            return;
        }
        if (animation == 1) {
            MarkerScaleAnimation.startEnlargeAnimation(new MarkerScaleAnimation.OnScaleAnimationUpdateCallback() {
                @Override
                public void onScaleUpdate(ValueAnimator valueAnimator, float value) {
                    ((Marker) overlay).setScale(value);
                }

                @Override
                public void onAnimationEnd() {

                }
            });
        }
    }


    /**
     * Returns null for a null id or when no tracked marker matches.
     */
    private CMarker<Overlay> findCMarkerById(String identify) {
        for (CMarker<Overlay> cMarker : mCMarkerList) {
            if (identify != null && cMarker != null && identify.equals(cMarker.currentIdentify())) {
                return cMarker;
            }
        }
        return null;
    }


    private CMarkerOptions findCMarkerOptionsById(String identify, List<CMarkerOptions> cMarkerOptionsList) {
        for (CMarkerOptions cMarkerOptions : cMarkerOptionsList) {
            if (identify != null && identify.equals(cMarkerOptions.getIdentify())) {
                return cMarkerOptions;
            }
        }
        return null;
    }


    /**
     * A null id is never pending, and the add and remove helpers below likewise ignore null.
     */
    private boolean isDeletingId(String identify) {
        if (identify == null) {
            return false;
        }

        return mDeletingIdList.contains(identify);
    }

    private void addToDeletingList(String identify) {
        if (identify == null) {
            return;
        }
        mDeletingIdList.add(identify);
    }

    private void removeFromDeletingList(String identify) {
        if (identify == null) {
            return;
        }
        mDeletingIdList.remove(identify);
    }

    /**
     * Each non-empty id is first marked pending. If the marker is already tracked with an overlay,
     * the mark is cleared again and the overlay removed, so only ids whose add has not finished
     * stay pending. Example: removing a while its add still waits for the UI thread leaves a
     * pending, and the add runnable later removes that overlay.
     */
    private void removeOverlaysFromMap(List<String> idList) {
        List<Overlay> needDeletedMarker = new ArrayList<>();
        for (String id : idList) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            addToDeletingList(id);

            CMarker<Overlay> cMarker = findCMarkerById(id);
            if (cMarker == null) {
                continue;
            }
            CMarkerOptions cMarkerOptions = null;
            if (cMarker.getOverlayOptions() instanceof CMarkerOptions) {
                cMarkerOptions = (CMarkerOptions) cMarker.getOverlayOptions();
            }
            Overlay overlay = cMarker.getMarker();
            if (overlay == null) {
                continue;
            }
            removeFromDeletingList(id);
            // Animated markers are removed individually when their shrink animation ends; the rest
            // are batched into one removal call after the loop.
            if (cMarkerOptions != null && cMarkerOptions.getAnimation() == 1) {
                removeWithAnimation(overlay);
            } else {
                needDeletedMarker.add(overlay);
            }
            // The pair stops being tracked at once, even while a shrink animation is still
            // running.
            mCMarkerList.remove(cMarker);
        }
        mCAdapterBaiduMapView.removeFromMapOverLays(needDeletedMarker);
    }

    /**
     * Shrinks from scale 1.0 and removes the marker when the animation ends; exceptions from that
     * removal are printed and swallowed. Non-Marker overlays are ignored.
     */
    private void removeWithAnimation(final Overlay overlay) {
        if (overlay instanceof Marker) {
            MarkerScaleAnimation.startShrinkAnimation(1.0f, new MarkerScaleAnimation.OnScaleAnimationUpdateCallback() {
                @Override
                public void onScaleUpdate(ValueAnimator valueAnimator, float value) {
                    ((Marker) overlay).setScale(value);
                }

                @Override
                public void onAnimationEnd() {
                    try {
                        ((Marker) overlay).remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Null or empty lists are ignored. Icons for all options are generated first using the Baidu
     * descriptor producer, and addMarkersTopMap then reads each option's descriptor.
     */
    public void addMarkers(final List<CMarkerOptions> cMarkerOptionsList) {
        if (cMarkerOptionsList == null || cMarkerOptionsList.size() == 0) {
            return;
        }
        final long start = System.currentTimeMillis();
        // A one-element array lets the anonymous listener set the flag, which limits
        // addMarkersTopMap to a single run even if onResult fires more than once.
        final boolean[] hasAdd = {false};
        LogUtil.d("Marker_time_bitmap_start");
        CAdapterMapBitmapGenerateManager.getInstance().addTasks(cMarkerOptionsList, new CAdapterBaiduMarkerDescriptorProducer(), new CAdapterMapBitmapGenerateManager.OnBitmapsGeneratedListener() {
            @Override
            public void onResult() {
                if (!hasAdd[0]) {
                    hasAdd[0] = true;
                    LogUtil.d("Marker_time_bitmap_end:" + (System.currentTimeMillis() - start));
                    addMarkersTopMap(cMarkerOptionsList);
                }
            }
        });
    }

    /**
     * Resolves the clicked marker's id from its extra info and forwards the click to the option's
     * internal listener with a newly created marker info object. Unknown ids and options without a
     * listener do nothing.
     */
    public void onMarkerClick(Marker marker) {
        BaseBundle bundle = marker.getExtraInfo();
        String identify = null;
        if (bundle != null) {
            identify = bundle.getString(OVERLAY_ID_KEY);
        }
        CMarker cMarker = findCMarkerById(identify);
        if (cMarker != null && cMarker.getOverlayOptions() instanceof CMarkerOptions) {
            CMarkerOptions cMarkerOptions = (CMarkerOptions) cMarker.getOverlayOptions();
            if (cMarkerOptions.internalClickListener() != null) {
                cMarkerOptions.internalClickListener().onMarkerClick(new CAdapterMapMarkerInfo());
            }
        }

    }


    public void removeMarkers(List<String> identifyList) {
        if (identifyList == null) {
            return;
        }
        removeOverlaysFromMap(identifyList);
    }

    /**
     * Updates the stored options and, when the overlay is a Marker, the live marker too. Unknown
     * ids, null attributes and non-marker options are ignored. A changed animation code is only
     * stored, where it affects later removal.
     */
    public void updateMarkerAttributes(String identify, CAdapterMapUpdateMarkerAttributes attributes) {
        if (attributes == null) {
            return;
        }
        CMarker<Overlay> cMarker = findCMarkerById(identify);
        if (cMarker == null) {
            return;
        }
        COverlayOptions options = cMarker.getOverlayOptions();
        if (!(options instanceof CMarkerOptions)) {
            return;
        }
        Marker marker = null;
        if (cMarker.getMarker() instanceof Marker) {
            marker = (Marker) cMarker.getMarker();
        }
        Float angle = attributes.getAngle();
        CAdapterMapCoordinate coordinate = attributes.getCoordinate();
        int animation = attributes.getAnimation();
        CMarkerOptions markerOptions = (CMarkerOptions) options;
        if (angle != null) {
            // The angle is negated before use, e.g. 30 becomes -30 in both the options and the
            // marker rotation.
            angle = -angle;
            markerOptions.setAngle(angle);
            if (marker != null) {
                marker.setRotate(angle);
            }
        }
        if (coordinate != null) {
            markerOptions.setCoordinate(coordinate);
            if (marker != null) {
                // Uses the same convertBD02LatLng conversion that is applied to circle centers
                // when overlays are created.
                marker.setPosition(CAdapterBaiduModelConvert.convertBD02LatLng(coordinate));
            }
        }

        // -1 表示动画不变
        if (animation != -1) {
            markerOptions.setAnimation(animation);
        }
    }

}
