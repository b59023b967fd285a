// Stand-in for the platform Hybrid container's title bar styles (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.view;

import android.graphics.Color;

public enum H5TitleBarEnum {
    BLUE_TITLE_BAR(Color.WHITE), WHITE_TITLE_BAR(Color.BLACK);

    private final int iconColor;

    H5TitleBarEnum(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    /** "white" in the URL's navBarStyle gives the white bar. */
    public static H5TitleBarEnum fromUrl(String url) {
        return url != null && url.contains("navBarStyle=white") ? WHITE_TITLE_BAR : BLUE_TITLE_BAR;
    }
}
