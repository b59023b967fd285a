/*
 * Supplies colors, icon resource ids, drawables and views for the media tools UI by forwarding
 * every IMediaToolsResource call to one delegate chosen at construction. The delegate comes from
 * CTMediaToolsExternalApiProvider when that call returns a non-null object without throwing;
 * otherwise a CMediaToolsResource is created. getInstance lazily builds one shared manager and
 * keeps it in a static field, so callers normally go through it rather than the public
 * constructor. Because the delegate is fixed once per manager, the shared instance keeps using
 * whatever implementation was found when it was first created.
 */
package ctrip.base.ui.mediatools.styleimpl.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.mediatools.styleimpl.resource.type.FlashType;
import ctrip.base.ui.mediatools.styleimpl.resource.type.RatioType;
import ctrip.business.pic.album.core.AlbumConfig;

/**
 * 实现IMediaToolsResource接口的资源管理器
 * 优先使用外部提供的IMediaToolsResource实现，没有时使用默认实现
 *
 */
public class MediaToolsResourceManager implements IMediaToolsResource {
    /**
     * Delegate that answers every resource query; it is final, so the external-versus-default
     * choice made in the constructor cannot change for this manager.
     */
    private final IMediaToolsResource mResource;
    /**
     * Shared manager created on the first getInstance call and returned by every later call.
     */
    private static MediaToolsResourceManager mManager;

    /**
     * Each construction repeats the provider lookup, so a manager built directly may pick a
     * different delegate than the shared one if the provider's answer has changed in between.
     */
    public MediaToolsResourceManager() {
        mResource = createResourceInstance();
    }

    /**
     * 创建资源存取实例
     *
     * @return
     */
    private static IMediaToolsResource createResourceInstance() {
        // Starts as null so that an exception from the provider and a null return both lead to the
        // same fallback below.
        IMediaToolsResource resource = null;
        try {
            //通过外部api管理器来获取IMediaToolsResource的实现
            resource = CTMediaToolsExternalApiProvider.getMediaToolsResource();
        } catch (Exception e) {
            //如果获取失败则使用默认实现
        }
        // Only a non-null external implementation is used; a provider that throws or returns null
        // yields a new CMediaToolsResource instead.
        if (resource != null) {
            return resource;
        }
        return new CMediaToolsResource();
    }

    /**
     * 获取存储资源实例
     *
     * @return
     */
    public static MediaToolsResourceManager getInstance() {
        // The manager is created lazily on first use, and this check keeps later calls from
        // re-running the provider lookup.
        if (mManager == null) {
            mManager = new MediaToolsResourceManager();
        }
        return mManager;
    }

    /**
     * This override and every one below pass their arguments unchanged to mResource and return its
     * result as is, so the int values (resource ids, colors, a width) and the returned objects
     * come entirely from the chosen delegate.
     */
    @Override
    public int getCameraRatioIconResId(Context context, RatioType ratioType) {
        return mResource.getCameraRatioIconResId(context, ratioType);
    }

    @Override
    public int getCameraFlashIconResId(Context context, FlashType flashType) {
        return mResource.getCameraFlashIconResId(context, flashType);
    }

    @Override
    public int getCameraPositionChangeIconResId(Context context) {
        return mResource.getCameraPositionChangeIconResId(context);
    }

    @Override
    public int getThemeColor(Context context) {
        return mResource.getThemeColor(context);
    }

    @Override
    public int getWhiteCloseIconResId(Context context) {
        return mResource.getWhiteCloseIconResId(context);
    }

    @Override
    public int getWhiteBackIconResId(Context context) {
        return mResource.getWhiteBackIconResId(context);
    }

    @Override
    public int getWhiteTextColor(Context context) {
        return mResource.getWhiteTextColor(context);
    }

    @Override
    public int getBlackTextColor(Context context) {
        return mResource.getBlackTextColor(context);
    }

    @Override
    public int getPicSelectTitleBarColor(Context context) {
        return mResource.getPicSelectTitleBarColor(context);
    }

    @Override
    public int getPicSelectTabUnSelectedTextColor(Context context) {
        return mResource.getPicSelectTabUnSelectedTextColor(context);
    }

    @Override
    public int getPicSelectBgColor(Context context) {
        return mResource.getPicSelectBgColor(context);
    }

    @Override
    public int getPicSelectSelectCircleColor(Context context) {
        return mResource.getPicSelectSelectCircleColor(context);
    }

    @Override
    public int getPicSelectUnselectCircleColor(Context context) {
        return mResource.getPicSelectUnselectCircleColor(context);
    }

    @Override
    public int getPicSelectCountTextColor(Context context) {
        return mResource.getPicSelectCountTextColor(context);
    }

    @Override
    public int getPicSelectBackIconColor(Context context) {
        return mResource.getPicSelectBackIconColor(context);
    }

    /**
     * enable and albumTheme are forwarded untouched, letting the delegate pick a background for
     * each button state and album theme.
     */
    @Override
    public Drawable getPicSelectNextBg(Context context, boolean enable, AlbumConfig.AlbumTheme albumTheme) {
        return mResource.getPicSelectNextBg(context, enable, albumTheme);
    }

    @Override
    public int getPicSelectNextBtnWidth(Context context) {
        return mResource.getPicSelectNextBtnWidth(context);
    }

    @Override
    public int getPicSelectNextTextColor(Context context, boolean enable) {
        return mResource.getPicSelectNextTextColor(context, enable);
    }

    /**
     * The album theme is passed through so the delegate can choose the take-photo icon for each
     * theme; the take-video variant below works the same way.
     */
    @Override
    public int getPicSelectTakePhotoIconResId(Context context, AlbumConfig.AlbumTheme albumTheme) {
        return mResource.getPicSelectTakePhotoIconResId(context, albumTheme);
    }

    @Override
    public int getPicSelectTakeVideoIconResId(Context context, AlbumConfig.AlbumTheme albumTheme) {
        return mResource.getPicSelectTakeVideoIconResId(context, albumTheme);
    }

    @Override
    public Drawable getPicSelectListItemPlaceholder(Context context) {
        return mResource.getPicSelectListItemPlaceholder(context);
    }

    @Override
    public int getPicSelectCameraBgColor(Context context) {
        return mResource.getPicSelectCameraBgColor(context);
    }

    @Override
    public int getPicSelectAddMoreIconResId(Context context) {
        return mResource.getPicSelectAddMoreIconResId(context);
    }

    @Override
    public int getRightArrowIconResId(Context context) {
        return mResource.getRightArrowIconResId(context);
    }

    @Override
    public int getPicSelectPopAlbumBgColor(Context context) {
        return mResource.getPicSelectPopAlbumBgColor(context);
    }

    @Override
    public int getPicSelectPopAlbumNameTextColor(Context context) {
        return mResource.getPicSelectPopAlbumNameTextColor(context);
    }

    @Override
    public int getPicSelectPopAlbumNumTextColor(Context context) {
        return mResource.getPicSelectPopAlbumNumTextColor(context);
    }

    @Override
    public int getPicSelectPopAlbumLineColor(Context context) {
        return mResource.getPicSelectPopAlbumLineColor(context);
    }

    @Override
    public int getPicSelectEmptyStateMessageTextColor(Context context) {
        return mResource.getPicSelectEmptyStateMessageTextColor(context);
    }

    /**
     * Returns a View built by the delegate rather than a resource id, so the caller receives
     * whatever view object the delegate constructs for the given context.
     */
    @Override
    public View getPicSelectEmptyStateImageView(Context context) {
        return mResource.getPicSelectEmptyStateImageView(context);
    }

    @Override
    public int getPermissionTipBgColor(Context context) {
        return mResource.getPermissionTipBgColor(context);
    }

    @Override
    public int getPermissionTipOpenTvColor(Context context) {
        return mResource.getPermissionTipOpenTvColor(context);
    }

    @Override
    public int getPermissionTipIntroduceTvColor(Context context) {
        return mResource.getPermissionTipIntroduceTvColor(context);
    }

    @Override
    public int getPermissionTipOpenTvStrokeColor(Context context) {
        return mResource.getPermissionTipOpenTvStrokeColor(context);
    }

    @Override
    public int getVideoEditorCutLeftIconResId(Context context) {
        return mResource.getVideoEditorCutLeftIconResId(context);
    }

    @Override
    public int getVideoEditorCutRightIconResId(Context context) {
        return mResource.getVideoEditorCutRightIconResId(context);
    }

    /**
     * Like the other Drawable getters, the seek bar thumb is produced by the delegate; this
     * manager adds no caching.
     */
    @Override
    public Drawable getVideoEditorSeekBarThumbDrawable(Context context) {
        return mResource.getVideoEditorSeekBarThumbDrawable(context);
    }

    @Override
    public int getVideoEditCutIconResId(Context context) {
        return mResource.getVideoEditCutIconResId(context);
    }

    @Override
    public int getVideoEditCoverIconResId(Context context) {
        return mResource.getVideoEditCoverIconResId(context);
    }
}
