/*
 * Converts between the adapter's coordinate and status models and Baidu SDK types. Inbound,
 * convertBD02LatLng either uses the Baidu SDK CoordinateConverter or the adapter's own input
 * converter. The choice comes from an MCD flag that is read once and cached. Outbound, Baidu
 * LatLngs go through the adapter output converter, and a MapStatus becomes a CAdapterMapStatus
 * with bounds, centre, zoom and change reason. isMapStatusValueEquals compares zoom and both bound
 * corners exactly.
 */
package ctrip.android.map.adapter.baidu;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;

import ctrip.android.map.adapter.geoconvert.CAdapterMapLatLngInputConvert;
import ctrip.android.map.adapter.geoconvert.CAdapterMapLatLngOutputConvert;
import ctrip.android.map.adapter.model.CAdapterMapBounds;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapSimpleLatLng;
import ctrip.android.map.adapter.model.CAdapterMapStatus;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;
import ctrip.geo.convert.GeoType;

/**
 * 百度地图三方模型转换处理
 * 1. 简单坐标 转换 百度 BD09 坐标系
 * 2. 百度地图状态转换为统一回调模型
 */
public class CAdapterBaiduModelConvert {
    /**
     * Null means the config has not been read yet. Once it holds a value it is never reassigned,
     * so later config changes are not seen by this class.
     */
    private static volatile Boolean useBaiduSDKConverter;

    /**
     * 转成三方 BDLatLng（百度 BD09 坐标系）
     * @param simpleLatLng 坐标
     * @return BD
     */
    public static LatLng convertBD02LatLng(CAdapterMapCoordinate simpleLatLng) {
        // When the cached flag is true, conversion goes through the Baidu SDK. Otherwise it uses
        // the adapter's converter targeting the BAIDU map type.
        if (useBaiduSDKConverterFromCache()) {
            return convertBD09LatLngBySDK(simpleLatLng);
        }
        CAdapterMapSimpleLatLng adapterMapSimpleLatLng = CAdapterMapLatLngInputConvert.convertToSimpleLatLngWithMapType(simpleLatLng, CAdapterMapType.BAIDU);
        LatLng bdLatLng = null;
        // A null result from the adapter converter yields a null LatLng rather than a default
        // point.
        if (adapterMapSimpleLatLng != null) {
            bdLatLng = new LatLng(adapterMapSimpleLatLng.getLat(), adapterMapSimpleLatLng.getLng());
        }
        return bdLatLng;
    }

    private static LatLng convertBD09LatLngBySDK(CAdapterMapCoordinate simpleLatLng) {
        if (simpleLatLng == null) {
            return null;
        }
        CoordType coordType = null;
        // WGS84 input maps to the SDK's GPS source type and GCJ02 maps to COMMON. Any other
        // coordinate type leaves coordType null.
        if (simpleLatLng.currentCoordinateType() == GeoType.WGS84) {
            coordType = CoordType.GPS;
        } else if (simpleLatLng.currentCoordinateType() == GeoType.GCJ02) {
            coordType = CoordType.COMMON;
        }
        LatLng ll = null;
        if (coordType != null) {
            CoordinateConverter converter = new CoordinateConverter().from(coordType);
            ll = converter.coord(new LatLng(simpleLatLng.getLat(), simpleLatLng.getLng())).convert();
        } else {
            // With no matching source type, the latitude and longitude are copied unchanged into a
            // Baidu LatLng.
            ll = new LatLng(simpleLatLng.getLat(), simpleLatLng.getLng());
        }
        return ll;
    }

    /**
     * 百度MapStatus 转换为 CAdapterMapStatus
     * @param status 内部 status
     * @param regionChangeReason ChangeReason
     * @return 统一 mapStatus
     */
    static CAdapterMapStatus convertCAdapterMapStatus(MapStatus status, int regionChangeReason) {
        CAdapterMapStatus cAdapterMapStatus = null;
        // 经纬度区域
        if (status == null || status.bound == null || status.target == null || status.bound.southwest == null || status.bound.northeast == null) {
            return cAdapterMapStatus;
        }
        CAdapterMapBounds adapterMapBounds = new CAdapterMapBounds();
        adapterMapBounds.setNortheast(convertCoordinateFormBDLatLng(status.bound.northeast));
        adapterMapBounds.setSouthwest(convertCoordinateFormBDLatLng(status.bound.southwest));
        // 中心坐标
        cAdapterMapStatus = new CAdapterMapStatus();
        // The status is tagged with the BAIDU map type value, so consumers can tell which SDK
        // produced it.
        cAdapterMapStatus.setMapType(CAdapterMapType.BAIDU.getValue());
        cAdapterMapStatus.setZoom(status.zoom);
        cAdapterMapStatus.setBounds(adapterMapBounds);
        cAdapterMapStatus.setCenter(convertCoordinateFormBDLatLng(status.target));
        cAdapterMapStatus.setRegionChangeReason(regionChangeReason);
        return cAdapterMapStatus;
    }

    /**
     * 百度坐标转成统一坐标点
     * @param point 百度点
     * @return 统一坐标点
     */
    public static CAdapterMapCoordinate convertCoordinateFormBDLatLng(LatLng point) {
        if (point == null) {
            return null;
        }
        return CAdapterMapLatLngOutputConvert.convertToCoordinateWithMapType(point.latitude, point.longitude, CAdapterMapType.BAIDU);
    }

    /**
     * 逐项比较 mapStatus 的 zoom 和 bound 是否相等
     */
    static boolean isMapStatusValueEquals(MapStatus oldStatus, MapStatus newStatus) {
        // A null status or null bound counts as not equal, even when both sides are null.
        if (oldStatus == null || newStatus == null) {
            return false;
        }
        if (oldStatus.bound == null || newStatus.bound == null) {
            return false;
        }
        // Zoom and the corner coordinates are compared with exact equality, so any tiny numeric
        // difference counts as a change.
        if (oldStatus.zoom != newStatus.zoom) {
            return false;
        }
        if (oldStatus.bound.southwest.latitude != newStatus.bound.southwest.latitude || oldStatus.bound.southwest.longitude != newStatus.bound.southwest.longitude) {
            return false;
        }
        if (oldStatus.bound.northeast.latitude != newStatus.bound.northeast.latitude || oldStatus.bound.northeast.longitude != newStatus.bound.northeast.longitude) {
            return false;
        }
        return true;
    }

    /**
     * 从 MCD 配置是否使用SDK 的 Converter
     * @return true 使用SDK Converter
     */
    private static boolean useBaiduSDKConverterFromCache() {
        // The method defaults to true. If the config read throws, this call returns true and the
        // cache stays null, so the next call reads the config again.
        boolean canUse = true;
        try {
            if (useBaiduSDKConverter == null) {
                useBaiduSDKConverter = CAdapterMapConfigUtil.isUseBaiduSDKConverterFromMCDConfig();
            }
            // A null cached value gives false here.
            canUse = useBaiduSDKConverter != null && useBaiduSDKConverter;
        } catch (Exception e) {
        }
        return canUse;
    }
}
