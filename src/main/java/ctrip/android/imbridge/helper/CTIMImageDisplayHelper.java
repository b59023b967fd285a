/*
 * Declares the image operations a host must implement. These include showing an image described by
 * CTIMImageDisplayOption with a drawable callback, loading a bitmap with its own callback,
 * querying the disk cache by URL, and pausing or resuming loading. Every method is abstract.
 */
package ctrip.android.imbridge.helper;

import ctrip.android.imbridge.callback.CTIMDrawableLoadCallback;
import ctrip.android.imbridge.callback.CTIMImageLoadCallback;
import ctrip.android.imbridge.model.image.CTIMImageDisplayOption;
import java.io.File;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMImageDisplayHelper {

    public abstract void displayImage(CTIMImageDisplayOption imgDisplayOption, CTIMDrawableLoadCallback drawableLoadCallback);

    public abstract boolean isInDiskCache(String imgUrl);

    public abstract File getFileFromCache(String imgUrl);

    public abstract void resumeLoad();

    public abstract void pauseLoad();

    public abstract void loadBitmap(CTIMImageDisplayOption imgDisplayOption, final CTIMImageLoadCallback imageLoadCallback);
}
