package app.im2;

import com.ctrip.implus.kit.R;

/**
 * Drawable ids of the IM notices by name.
 */
public final class ImResources {
    public static final int ic_launcher = R.drawable.ic_launcher;
}
