/*
 * Callback that receives info once map tiles have been rendered.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapDidTileRenderedInfo;

public interface OnAdapterMapDidTileRenderedListener {
    void onDidTileRendered(CAdapterMapDidTileRenderedInfo info);
}
