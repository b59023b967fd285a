/*
 * Supplies the default look of the media tools: colours, drawable resource ids, drawables and one
 * view for the album picker, camera, permission tip and video editor screens. Every getter keeps
 * no state, and each call either looks up a resource through the given Context or converts a fixed
 * hex colour string. Only the flash, ratio, next-button and take-photo or take-video getters
 * branch on their arguments, and several getters ignore the Context entirely. Callers such as the
 * title bar fetch these values through the resource manager.
 */
package ctrip.base.ui.mediatools.styleimpl.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.styleimpl.resource.type.FlashType;
import ctrip.base.ui.mediatools.styleimpl.resource.type.RatioType;
import ctrip.base.ui.mediatools.util.CTMediaToolsDrawableUtil;
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.foundation.util.DeviceUtil;

public class CMediaToolsResource implements IMediaToolsResource
{
    @Override
    public int getBlackTextColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_black_text_color);
    }

    @Override
    public int getCameraFlashIconResId(Context context, FlashType flashType)
    {
        // Any flash type other than AUTO or OPEN, null included, falls through to the closed-flash
        // icon.
        if (flashType == FlashType.AUTO)
        {
            return R.drawable.common_filter_btn_flash_auto_icon;
        }
        else if (flashType == FlashType.OPEN)
        {
            return R.drawable.common_filter_btn_flash_open_icon;
        }
        else
        {
            return R.drawable.common_filter_btn_flash_close_icon;
        }
    }

    @Override
    public int getCameraPositionChangeIconResId(Context context)
    {
        return R.drawable.common_filter_btn_change_icon;
    }

    @Override
    public int getCameraRatioIconResId(Context context, RatioType ratioType)
    {
        // RATIO_34 gets the ratio_2 icon, and every other value, null included, gets the ratio_3
        // icon.
        if (ratioType == RatioType.RATIO_34)
        {
            return R.drawable.common_filter_ratio_2_icon;
        }
        else
        {
            return R.drawable.common_filter_ratio_3_icon;
        }
    }

    @Override
    public int getPermissionTipBgColor(Context context)
    {
        // The colour string is converted again on every call, not cached. The three orange
        // permission-tip getters below use the same value.
        return CTMediaToolsUtil.getColorByColorStr("#fff8f2");
    }

    @Override
    public int getPermissionTipIntroduceTvColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#FF7700");
    }

    @Override
    public int getPermissionTipOpenTvColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#FF7700");
    }

    @Override
    public int getPermissionTipOpenTvStrokeColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#FF7700");
    }

    @Override
    public int getPicSelectAddMoreIconResId(Context context)
    {
        return R.drawable.common_pic_select_add_more_icon;
    }

    @Override
    public int getPicSelectBackIconColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#051a37");
    }

    @Override
    public int getPicSelectBgColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#F5F7FA");
    }

    @Override
    public int getPicSelectCameraBgColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_white);
    }

    @Override
    public int getPicSelectCountTextColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_white);
    }

    @Override
    public View getPicSelectEmptyStateImageView(Context context)
    {
        // A new ImageView is built on each call, so each caller owns its own instance. It is
        // hidden from accessibility services and sized to match its parent.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.common_vacant_state_error);
        imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public int getPicSelectEmptyStateMessageTextColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#555555");
    }

    @Override
    public Drawable getPicSelectListItemPlaceholder(Context context)
    {
        return CTMediaToolsUtil.getDrawableByResId(context, R.drawable.common_pic_loading_s);
    }

    @Override
    public Drawable getPicSelectNextBg(Context context, boolean isEnabled, AlbumConfig.AlbumTheme albumTheme)
    {
        // The corner radius is 4dp. When enabled with the GREEN theme, the colour array is blue
        // then green. When enabled with any other theme, it is blue alone. When disabled, it is
        // #EFEFEF whatever the theme.
        return CTMediaToolsDrawableUtil.createRectangleDrawable(DeviceUtil.getPixelFromDip(4f), isEnabled ?
                (albumTheme == AlbumConfig.AlbumTheme.GREEN ?
                        new int[]{CTMediaToolsUtil.getColorByResId(context, R.color.cmt_blue), CTMediaToolsUtil.getColorByResId(context, R.color.cmt_green)}
                        : new int[]{CTMediaToolsUtil.getColorByResId(context, R.color.cmt_blue)}) : new int[]{CTMediaToolsUtil.getColorByColorStr("#EFEFEF")});
    }

    @Override
    public int getPicSelectNextBtnWidth(Context context)
    {
        // getDimensionPixelOffset turns the dimension into whole pixels by dropping the fraction.
        return context.getResources().getDimensionPixelOffset(R.dimen.common_pic_select_next_btn_width);
    }

    @Override
    public int getPicSelectNextTextColor(Context context, boolean isEnabled)
    {
        // The text is white when enabled and grey #999999 otherwise, to go with the backgrounds
        // from getPicSelectNextBg.
        return isEnabled ? CTMediaToolsUtil.getColorByResId(context, R.color.cmt_white) : CTMediaToolsUtil.getColorByColorStr("#999999");
    }

    @Override
    public int getPicSelectPopAlbumBgColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_white);
    }

    @Override
    public int getPicSelectPopAlbumLineColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#f0f2f5");
    }

    @Override
    public int getPicSelectPopAlbumNameTextColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#111111");
    }

    @Override
    public int getPicSelectPopAlbumNumTextColor(Context context)
    {
        return CTMediaToolsUtil.getColorByColorStr("#8592a6");
    }

    @Override
    public int getPicSelectSelectCircleColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_blue);
    }

    @Override
    public int getPicSelectTabUnSelectedTextColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_blue);
    }

    @Override
    public int getPicSelectTakePhotoIconResId(Context context, AlbumConfig.AlbumTheme albumTheme)
    {
        // Only the GREEN theme gets the gs icon. Other themes and null get the default icon.
        if (albumTheme == AlbumConfig.AlbumTheme.GREEN)
        {
            return R.drawable.common_pic_select_take_photo_gs_icon;
        }
        return R.drawable.common_pic_select_take_photo_icon;
    }

    @Override
    public int getPicSelectTakeVideoIconResId(Context context, AlbumConfig.AlbumTheme albumTheme)
    {
        // Picks the icon by theme in the same way as the take-photo getter.
        if (albumTheme == AlbumConfig.AlbumTheme.GREEN)
        {
            return R.drawable.common_pic_select_take_video_gs_icon;
        }
        return R.drawable.common_pic_select_take_video_icon;
    }

    @Override
    public int getPicSelectTitleBarColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_white);
    }

    @Override
    public int getPicSelectUnselectCircleColor(Context context)
    {
        // Unlike the six-digit strings elsewhere, this string has eight hex digits.
        return CTMediaToolsUtil.getColorByColorStr("#4d111111");
    }

    @Override
    public int getRightArrowIconResId(Context context)
    {
        return R.drawable.common_pic_select_right_arrow_icon;
    }

    @Override
    public int getThemeColor(Context context)
    {
        // This reads cmt_theme_blue, a separate resource from the cmt_blue used for the next
        // button and the selection circle.
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_theme_blue);
    }

    @Override
    public int getVideoEditCoverIconResId(Context context)
    {
        return R.drawable.common_media_tools_video_cover_icon;
    }

    @Override
    public int getVideoEditCutIconResId(Context context)
    {
        return R.drawable.common_media_tools_video_cut_icon;
    }

    @Override
    public int getVideoEditorCutLeftIconResId(Context context)
    {
        return R.drawable.common_video_cut_btn_left;
    }

    @Override
    public int getVideoEditorCutRightIconResId(Context context)
    {
        return R.drawable.common_video_cut_btn_right;
    }

    @Override
    public Drawable getVideoEditorSeekBarThumbDrawable(Context context)
    {
        return CTMediaToolsUtil.getDrawableByResId(context, R.drawable.common_video_edit_seek_bar);
    }

    @Override
    public int getWhiteBackIconResId(Context context)
    {
        return R.drawable.common_media_tools_back_icon;
    }

    @Override
    public int getWhiteCloseIconResId(Context context)
    {
        return R.drawable.common_media_tools_close_icon;
    }

    @Override
    public int getWhiteTextColor(Context context)
    {
        return CTMediaToolsUtil.getColorByResId(context, R.color.cmt_white);
    }
}
