/*
 * Lookup of the colours, drawables, icon resource ids and sizes used by the camera, picker,
 * permission tip and video editor screens. Every method takes the Context to resolve against. Some
 * also take a state, such as the flash or ratio type, whether a button is enabled, or the album
 * theme, so that one method can serve several looks.
 */
package ctrip.base.ui.mediatools.styleimpl.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import ctrip.base.ui.mediatools.styleimpl.resource.type.FlashType;
import ctrip.base.ui.mediatools.styleimpl.resource.type.RatioType;
import ctrip.business.pic.album.core.AlbumConfig;

/**
 * The colours, icons and sizes the media tools screens are drawn with; an app may supply its own.
 */
public interface IMediaToolsResource {
    /**
     * Returns a different icon for each ratio setting, so the icon follows the camera's current
     * ratio.
     */
    int getCameraRatioIconResId(Context context, RatioType ratioType);

    int getCameraFlashIconResId(Context context, FlashType flashType);

    int getCameraPositionChangeIconResId(Context context);

    int getThemeColor(Context context);

    int getWhiteCloseIconResId(Context context);

    int getWhiteBackIconResId(Context context);

    int getWhiteTextColor(Context context);

    int getBlackTextColor(Context context);

    int getPicSelectTitleBarColor(Context context);

    int getPicSelectTabUnSelectedTextColor(Context context);

    int getPicSelectBgColor(Context context);

    int getPicSelectSelectCircleColor(Context context);

    int getPicSelectUnselectCircleColor(Context context);

    int getPicSelectCountTextColor(Context context);

    int getPicSelectBackIconColor(Context context);

    /**
     * The next button's background depends on whether it is enabled and on the album theme, so
     * each pair can look different.
     */
    Drawable getPicSelectNextBg(Context context, boolean enable, AlbumConfig.AlbumTheme albumTheme);

    /**
     * The only int getter here that is named for a width rather than a colour or a resource id.
     */
    int getPicSelectNextBtnWidth(Context context);

    int getPicSelectNextTextColor(Context context, boolean enable);

    int getPicSelectTakePhotoIconResId(Context context, AlbumConfig.AlbumTheme albumTheme);

    int getPicSelectTakeVideoIconResId(Context context, AlbumConfig.AlbumTheme albumTheme);

    Drawable getPicSelectListItemPlaceholder(Context context);

    int getPicSelectCameraBgColor(Context context);

    int getPicSelectAddMoreIconResId(Context context);

    int getRightArrowIconResId(Context context);

    int getPicSelectPopAlbumBgColor(Context context);

    int getPicSelectPopAlbumNameTextColor(Context context);

    int getPicSelectPopAlbumNumTextColor(Context context);

    int getPicSelectPopAlbumLineColor(Context context);

    int getPicSelectEmptyStateMessageTextColor(Context context);

    /**
     * Returns a whole View rather than a drawable, so the empty state can be any layout.
     */
    View getPicSelectEmptyStateImageView(Context context);

    /**
     * CTMediaPermissionTip passes this straight to setBackgroundColor, so it must be a colour
     * value, not a resource id.
     */
    int getPermissionTipBgColor(Context context);

    /**
     * Used directly as a text colour by CTMediaPermissionTip for its settings text, so it must
     * also be a colour value.
     */
    int getPermissionTipOpenTvColor(Context context);

    /**
     * Used the same way for the tip's explanatory text.
     */
    int getPermissionTipIntroduceTvColor(Context context);

    int getPermissionTipOpenTvStrokeColor(Context context);

    int getVideoEditorCutLeftIconResId(Context context);

    int getVideoEditorCutRightIconResId(Context context);

    Drawable getVideoEditorSeekBarThumbDrawable(Context context);

    int getVideoEditCutIconResId(Context context);

    int getVideoEditCoverIconResId(Context context);
}
