/*
 * Single-method callback that receives the route search outcome.
 */
package ctrip.android.map.adapter.service.route;

public interface OnRouterSearchResultListener {
    void callback(CAdapterRouteSearchCallbackInfo info);
}
