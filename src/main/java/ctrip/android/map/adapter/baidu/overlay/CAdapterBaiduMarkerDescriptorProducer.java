/*
 * Produces marker descriptors that wrap the Baidu OverlayOptions built from a marker model, for
 * use by the shared bitmap generation manager.
 */
package ctrip.android.map.adapter.baidu.overlay;

import com.baidu.mapapi.map.OverlayOptions;

import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptor;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptorProducer;

/**
 * 封装 OverlayOptions 的 CMarkerDescriptor 生成器
 */
class CAdapterBaiduMarkerDescriptorProducer extends CMarkerDescriptorProducer {

    /**
     * The descriptor is flagged true and carries the converted options, which the markers manager
     * later reads back as OverlayOptions.
     */
    @Override
    public CMarkerDescriptor doGenerate(CMarkerOptions markerOptions) {
        OverlayOptions overlayOptions = CAdapterBaiduMarkersOptionsCreator.convertMarkerOptions(markerOptions);
        return new CMarkerDescriptor<OverlayOptions>(true, overlayOptions);
    }
}
