/*
 * Drives the Baidu location SDK to get indoor positions and reports each outcome to an
 * IndoorLocationListener and to UBT action logs. isReadyToLaunch checks foreground and login
 * state, and startLocate checks the fine-location permission, lazily creates a LocationClient and
 * one anonymous SDK listener, then starts periodic locating. The SDK listener turns on indoor mode
 * at the first fix that carries a floor and delivers results only on later floor-bearing fixes, so
 * that first fix is never forwarded. stop undoes this: it leaves indoor mode, unregisters the
 * listener, stops the client and drops it. The fields are shared between these calls and the SDK
 * callback.
 */
package ctrip.business.location;

import androidx.core.content.PermissionChecker;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import ctrip.android.map.CTMapConfig;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.geo.convert.GeoType;

import java.util.HashMap;
import java.util.Map;

class BaiduIndoorLocationHelper implements IIndoorLocationHelper {
    /**
     * Created once and kept until stop clears it; it captures the listener passed to the
     * startLocate call that created it, so a later startLocate before stop still reports to that
     * first listener.
     */
    private BDAbstractLocationListener locationListener;
    private LocationClient locationClient;

    /**
     * Set by the SDK callback once startIndoorMode has been called; stop reads it to decide
     * whether stopIndoorMode is needed, and resets it.
     */
    private boolean indoorModeOn = false;

    /**
     * 构建百度定位的配置
     *
     * @return LocationClientOption
     */
    private LocationClientOption buildLocationOption() {
        // Requests bd09ll coordinates, which is why results are wrapped as GeoType.BD09, with GPS
        // on, a 5000 ms scan span and auto-notify mode with the arguments shown.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(5000);
        option.setOpenAutoNotifyMode(10000, 10, 1);
        return option;
    }

    /**
     * 判断当前是否满足启动室内定位的条件
     *
     * @param listener 回调
     * @return boolean
     */
    @Override
    public boolean isReadyToLaunch(IndoorLocationListener listener) {
        // 应用是否在前台
        boolean isAppOnForeground = DeviceUtil.isAppOnForeground();
        // 用户是否已登录
        boolean isMemberLogin = CTMapConfig.isMemberLogin();

        // Both checks always run, so when both fail the listener receives NOT_FOREGROUND and then
        // NOT_LOGIN, and two fail actions are logged.
        if (!isAppOnForeground) {
            LogUtil4LocationTask.i("IndoorLocationManager", "=====应用不在前台，不满足室内定位条件=====");
            if (null != listener) {
                listener.onIndoorLocationFailed(IndoorLocationFailedType.NOT_FOREGROUND);
            }
            Map<String, Object> tags = new HashMap<>();
            tags.put("fail_reason", "leave_app");
            UBTLogUtil.logAction("o_report_indoor_location_fail", tags);
        }

        if (!isMemberLogin) {
            LogUtil4LocationTask.i("IndoorLocationManager", "=====用户未登录，不满足室内定位条件=====");
            if (null != listener) {
                listener.onIndoorLocationFailed(IndoorLocationFailedType.NOT_LOGIN);
            }
            Map<String, Object> tags = new HashMap<>();
            tags.put("fail_reason", "offline");
            UBTLogUtil.logAction("o_report_indoor_location_fail", tags);
        }

        return isAppOnForeground && isMemberLogin;
    }

    /**
     * 开始执行室内定位
     */
    @Override
    public void startLocate(IndoorLocationListener listener) {
        LogUtil4LocationTask.i("IndoorLocationManager", "=====开始进行室内定位=====");
        // 此处再判定是否获得定位权限，如果没有则无法获取室内定位数据
        if (PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(), "android.permission.ACCESS_FINE_LOCATION")
                != PermissionChecker.PERMISSION_GRANTED) {
            // 没有位置权限
            if (null != listener) {
                listener.onIndoorLocationFailed(IndoorLocationFailedType.NO_PERMISSION);
            }
            Map<String, Object> tags = new HashMap<>();
            tags.put("fail_reason", "no_authority");
            UBTLogUtil.logAction("o_report_indoor_location_fail", tags);
            LogUtil4LocationTask.i("IndoorLocationManager", "=====未开启定位权限，流程结束=====");
            // Returns before any client exists, so no SDK callback can follow a permission
            // failure.
            return;
        }

        // A constructor exception is only logged; the null check below then ends the call without
        // notifying the listener.
        if (locationClient == null) {
            try {
                locationClient = new LocationClient(FoundationContextHolder.getContext());
            } catch (Exception e) {
                LogUtil.e("IndoorLocationManager", "startLocate exception.", e);
            }
        }
        if (null == locationClient) {
            return;
        }

        // Options are reapplied on every call, including when an existing client is reused.
        locationClient.setLocOption(buildLocationOption());
        if (locationListener == null) {
            locationListener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // A null location or a fix without a floor counts as indoor positioning being
                    // unavailable.
                    if (bdLocation != null && bdLocation.getFloor() != null) {
                        // 该环境下支持室内定位
                        if (!indoorModeOn) {
                            LogUtil4LocationTask.i("IndoorLocationManager", "=====当前环境支持室内定位，开启室内定位模式，等待下一次优化后的室内定位数据=====");
                            // This first floor-bearing fix only switches the client to indoor
                            // mode; nothing reaches the listener until the next such fix.
                            locationClient.startIndoorMode();// 开发者主动调用开启室内模式，以便优化定位结果
                            indoorModeOn = true;
                        } else {
                            LogUtil4LocationTask.i("IndoorLocationManager", "=====当前环境支持室内定位，室内定位模式已开启=====");

                            IndoorLocationResult locationResult = new IndoorLocationResult(
                                    new CtripMapLatLng(GeoType.BD09, bdLocation.getLatitude(), bdLocation.getLongitude()),
                                    bdLocation.getBuildingID(),
                                    bdLocation.getBuildingName(),
                                    bdLocation.getFloor()
                            );

                            if (null != listener) {
                                listener.onIndoorLocationReceived(locationResult);
                            }

                            Map<String, Object> tags = new HashMap<>();
                            tags.put("buildingID", bdLocation.getBuildingID());
                            tags.put("buildingName", bdLocation.getBuildingName());
                            tags.put("floor", bdLocation.getFloor());
                            // A null user id is logged as an empty string.
                            tags.put("uid", CTMapConfig.getUserId() != null ? CTMapConfig.getUserId() : "");
                            tags.put("cid", ClientID.getClientID());
                            tags.put("lat", bdLocation.getLatitude());
                            tags.put("lng", bdLocation.getLongitude());
                            UBTLogUtil.logAction("o_report_indoor_location_success", tags);

                            LogUtil4LocationTask.i("IndoorLocationManager", "=====获取到优化后室内定位数据:" + locationResult.toString() + "=====");
                        }
                    } else {
                        // 不支持室内定位
                        if (null != listener) {
                            // Reported on every fix without a floor, even after indoor mode was
                            // turned on; the fail action is logged only when a listener is
                            // present.
                            listener.onIndoorLocationFailed(IndoorLocationFailedType.INDOOR_LOCATION_NOT_SUPPORTED);
                            Map<String, Object> tags = new HashMap<>();
                            tags.put("fail_reason", "indoor_location_not_supported");
                            UBTLogUtil.logAction("o_report_indoor_location_fail", tags);
                        }
                        LogUtil4LocationTask.i("IndoorLocationManager", "=====当前环境不支持室内定位=====");
                    }
                }
            };
        }
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    /**
     * 停止室内定位
     */
    @Override
    public void stop() {
        // With no client, stop only logs.
        if (null != locationClient) {
            if (indoorModeOn) {
                locationClient.stopIndoorMode();
                indoorModeOn = false;
            }

            if (null != locationListener) {
                locationClient.unRegisterLocationListener(locationListener);
                locationListener = null;
            }
            locationClient.stop();
            // Clearing the client, along with the listener above, makes the next startLocate build
            // a fresh client and SDK listener.
            locationClient = null;
        }

        LogUtil4LocationTask.i("IndoorLocationManager", "=====室内定位已停止=====");
    }
}
