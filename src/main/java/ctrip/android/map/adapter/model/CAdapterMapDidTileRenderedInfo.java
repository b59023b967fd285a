package ctrip.android.map.adapter.model;

/**
 * Reported once the map tiles are drawn: the engine, a code and extra information.
 */
public class CAdapterMapDidTileRenderedInfo {
    private int mapType;
    private int code;
    private String userInfo;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
