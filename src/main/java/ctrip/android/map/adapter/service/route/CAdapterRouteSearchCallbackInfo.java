/*
 * Outcome holder: success starts false, and errorMsg and lineInfos start null. Nothing here ties
 * the fields together, so check the list for null or empty even when success is true.
 */
package ctrip.android.map.adapter.service.route;

import java.util.List;

/**
 * The outcome of a route search: the routes found or why none was.
 */
public class CAdapterRouteSearchCallbackInfo {
    private boolean success;
    private String errorMsg;
    /**
     * Kept by reference; each entry is one alternative route.
     */
    private List<CAdapterRouteLineInfo> lineInfos;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<CAdapterRouteLineInfo> getLineInfos() {
        return lineInfos;
    }

    public void setLineInfos(List<CAdapterRouteLineInfo> lineInfos) {
        this.lineInfos = lineInfos;
    }
}
