/*
 * Collects the marker child views of a container, installs callbacks on each one, and attaches the
 * container to the map's temporary container. Once every marker in a group reports ready, it
 * converts that group to map markers and adds them in one batch on the UI thread. Each marker
 * becomes ready only after its image-load callback fires and then its render-size callback fires.
 * Markers are grouped by their isContainsOnlineImage flag, so online-image and other markers are
 * flushed separately. A marker that removes itself is detached from the container, and an emptied
 * container is detached from the temporary container.
 */
package ctrip.android.map.adapter.crn.markerplan;

import ctrip.android.map.adapter.crn.CRNAdapterMapMarkerView;
import ctrip.android.map.adapter.crn.CRNAdapterMapMarkersContainerView;
import ctrip.android.map.adapter.crn.CRNAdapterMapView;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class CRNMarkerRenderPlanA {
    private final CRNAdapterMapView mMapView;
    private final CRNAdapterMapMarkersContainerView mMarkersContainerView;
    /**
     * Set at each loadMarkers call and read only for elapsed-time debug logs, including logs
     * written later from callbacks, so a new load resets the baseline for all of them.
     */
    private long start = 0;

    public CRNMarkerRenderPlanA(CRNAdapterMapView mapView, CRNAdapterMapMarkersContainerView markersContainerView){
        mMapView = mapView;
        mMarkersContainerView = markersContainerView;
    }

    public void loadMarkers(){
        // Read once so that every marker collected in this pass gets the same flag.
        boolean isGenerateBitmapOnMainThread = mMapView.isGenerateBitmapOnMainThread();
        start = System.currentTimeMillis();
        LogUtil.d("Marker_time_0" + "  start");
        final List<CRNAdapterMapMarkerView> mapMarkerViews = new ArrayList<>();
        // Only children of type CRNAdapterMapMarkerView are collected; other children are skipped
        // but stay in the container.
        for (int i = 0; i < mMarkersContainerView.getChildCount(); i++) {
            if (mMarkersContainerView.getChildAt(i) instanceof CRNAdapterMapMarkerView) {
                final CRNAdapterMapMarkerView markerView = (CRNAdapterMapMarkerView) mMarkersContainerView.getChildAt(i);
                markerView.isGenerateBitmapOnMainThread = isGenerateBitmapOnMainThread;
                mapMarkerViews.add(markerView);
            }
        }
        LogUtil.d("Marker_time_1:" + (System.currentTimeMillis() - start));
        // With no marker views this returns before any listener is set and before the container is
        // attached.
        if(mapMarkerViews.size() == 0){
            return;
        }

        // Every view receives the same list, so a readiness check triggered by one marker can see
        // all markers from this pass.
        for (CRNAdapterMapMarkerView markerView : mapMarkerViews) {
            setMarkerViewListeners(markerView, mapMarkerViews);
        }

        // Android throws IllegalStateException when adding a view that already has a parent, so
        // the container is attached only while it is detached; repeated loads reuse the existing
        // attachment.
        if(mMarkersContainerView.getParent() == null){
            mMapView.mRNMarkerTempContainer.addView(mMarkersContainerView);
        }
        LogUtil.d("Marker_time_addView:" + (System.currentTimeMillis() - start));
    }

    private void setMarkerViewListeners(final CRNAdapterMapMarkerView mapMarkerView, final List<CRNAdapterMapMarkerView> mapMarkerViews) {
        mapMarkerView.setOnSelfRemoveListener(new CRNAdapterMapMarkerView.OnSelfRemoveListener() {
            @Override
            public void onRemove() {
                // The view-tree changes are posted to the UI thread, and any exception they raise
                // is printed and swallowed.
                ThreadUtils.runOnUiThread(() -> {
                    try {
                        mMarkersContainerView.removeView(mapMarkerView);
                        // Removing the last child also detaches the container, so its parent
                        // becomes null and a later loadMarkers attaches it again.
                        if (mMarkersContainerView.getChildCount() == 0) {
                            mMapView.mRNMarkerTempContainer.removeView(mMarkersContainerView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });

        mapMarkerView.setImageLoadCompleteListener(new CRNAdapterMapMarkerView.ImageLoadCompleteListener() {
            @Override
            public void onImageLoadComplete(boolean isSuccess) {
                // The render-size listener is installed only after the image callback runs, and
                // success and failure take the same path; a marker is therefore ready only after
                // both steps.
                mapMarkerView.setOnRenderSizeCompleteListener(new CRNAdapterMapMarkerView.OnRenderSizeCompleteListener() {
                    @Override
                    public void onRenderSizeComplete() {
                        mapMarkerView.isReady = true;
                        // The marker's own online flag is passed, so only the group it belongs to
                        // is checked.
                        checkAllImageMarkerReadyWithContainsOnlineImageType(mapMarkerViews, mapMarkerView.isContainsOnlineImage);
                    }
                });
            }
        });
    }

    /**
     * Keeps only the views whose online flag equals tagOnline and stops at the first one not yet
     * ready. Example: with A (online, ready), B (online, not ready) and C (not online, ready),
     * tagOnline false yields [C] and posts it, while tagOnline true stops at B and posts nothing.
     * Each call that finds its group fully ready posts the whole group again.
     */
    private void checkAllImageMarkerReadyWithContainsOnlineImageType(final List<CRNAdapterMapMarkerView> mapMarkerViews, boolean tagOnline) {
        final List<CRNAdapterMapMarkerView> markerViews = new ArrayList<>();
        boolean allReady = true;
        for (CRNAdapterMapMarkerView markerView : mapMarkerViews) {
            if(markerView.isContainsOnlineImage != tagOnline){
                continue;
            }
            if(!markerView.isReady){
                allReady = false;
                break;
            }
            markerViews.add(markerView);
        }
        if(!allReady){
            return;
        }
        LogUtil.d("Marker_time_doAddMarkers_start:" + (System.currentTimeMillis() - start));
        // A fresh list is built for each call and handed to the UI-thread runnable.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doAddMarkers(markerViews);
            }
        });

    }

    private void doAddMarkers(List<CRNAdapterMapMarkerView> markerViews) {
        if(markerViews == null || markerViews.size() == 0){
            return;
        }
        List<CAdapterMapMarker> cAdapterMapMarkers = new ArrayList<>();
        for (CRNAdapterMapMarkerView markerView : markerViews) {
            // Marker objects are created in list order and then handed to the map in a single
            // addMarkers call.
            CAdapterMapMarker cAdapterMapMarker = markerView.createCMarker();
            cAdapterMapMarkers.add(cAdapterMapMarker);
        }
        mMapView.addMarkers(cAdapterMapMarkers);
    }
}
