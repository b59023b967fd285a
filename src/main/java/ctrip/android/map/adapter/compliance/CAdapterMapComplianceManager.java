/*
 * Base class that each map implementation extends to get config-driven compliance overlays.
 * Subclasses report their map type and draw or toggle polylines, and this class decides when to do
 * so. The border line is drawn lazily the first time the zoom allows it; after that, only its
 * visibility is toggled by id.
 */
package ctrip.android.map.adapter.compliance;

import android.text.TextUtils;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.type.CAdapterMapType;

import java.util.List;

public abstract class CAdapterMapComplianceManager {

    /**
     * Id returned by drawNKBorderLine. While it is null or empty, the line counts as not drawn.
     */
    private volatile String mBorderLineIdentify = null;
    private volatile boolean mLastBorderLineVisible = false;
    private final CAdapterMapComplianceData mComplianceData = new CAdapterMapComplianceData();

    protected List<CAdapterMapCoordinate> getMakersPosition(String language) {
        return mComplianceData.getMarkersPosition(language, getMapType() == CAdapterMapType.GOOGLE);
    }

    protected abstract CAdapterMapType getMapType();

    protected abstract void setPolyLineVisibleById(String id, boolean isDraw);

    protected abstract String drawNKBorderLine(List<CAdapterComplianceDataModel.SimpleLatLng> borderPointSet);

    /**
     * 根据当前缩放级别，决定是否显示边境线
     *
     * @param zoom    当前缩放级别
     * @param locale  当前语言
     * @param country 当前国家地区
     */
    public void setBorderLineVisibleByZoom(float zoom, String locale,String country) {
        // Visible at zoom 9 or lower, so 8.5 shows the line and 9.5 hides it.
        boolean show = zoom <= 9;
        if (!TextUtils.isEmpty(mBorderLineIdentify)) {
            // The subclass is called only when visibility actually changes.
            if (mLastBorderLineVisible != show) {
                setPolyLineVisibleById(mBorderLineIdentify, show);
                mLastBorderLineVisible = show;
            }
        } else {
            if (show) {
                // Uses the locale and country of this first qualifying call, and later calls never
                // redraw. If the subclass returns an empty id, the next qualifying call draws
                // again.
                mBorderLineIdentify = drawNKBorderLine(mComplianceData.getChinaNKBorderPoint(locale, country,
                        getMapType() == CAdapterMapType.GOOGLE));
                mLastBorderLineVisible = true;
            }
        }
    }
}
