package ctrip.android.map.adapter.model;

import android.graphics.Bitmap;

/**
 * A picture of the map, or why there is none.
 */
public class CAdapterMapShotResult {
    public Bitmap bitmap;
    public String errorMsg;

    public CAdapterMapShotResult(Bitmap bitmap, String errorMsg) {
        this.bitmap = bitmap;
        this.errorMsg = errorMsg;
    }

    public CAdapterMapShotResult() {
    }
}
