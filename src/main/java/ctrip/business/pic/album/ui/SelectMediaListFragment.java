/*
 * Base for the picker's media list pages. onCreateView hands all view building to initView, and
 * subclasses supply the config, log fields, permission tip, permission list and bottom widget
 * through abstract getters. The helper methods reach up to the host activity: they can finish it,
 * and they show or remove the process view only when the host is an AlbumBaseActivity, doing
 * nothing otherwise.
 */
package ctrip.business.pic.album.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.base.ui.mediatools.widget.CTMediaPermissionTip;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.ui.base.AlbumBaseActivity;
import ctrip.business.pic.album.widget.PicSelectAddMoreButtonWidget;

/**
 * A page of the album picker listing the device's images or videos: it builds its view in
 * initView and hears from SelectMediaPermissionsHelper whether the media store may be read.
 */
public abstract class SelectMediaListFragment extends CtripBaseFragment {

    public abstract View initView(View rootView, ViewGroup container, Bundle savedInstanceState);

    public abstract AlbumConfig getAlbumConfig();

    public abstract Map<String, Object> getLogBaseMap();

    public abstract CTMediaPermissionTip getMediaPermissionTip();

    public abstract String[] getPickerPermission();

    public abstract PicSelectAddMoreButtonWidget getPicSelectAddMoreButtonWidget();

    public abstract boolean isShowingEmptyStateWidget();

    public abstract boolean onBack();

    public abstract void setListContentMarginBottom(int marginBottom);

    /**
     * Called with the outcome of the media-permission check; the subclass decides what to show for
     * each status.
     */
    public abstract void onMediaPermissionResult(CTMediaToolsPermissionsUtilV2.PermissionStatus permissionStatus);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView gets a null root view, so the subclass inflates its own layout and returns it.
        return initView(null, container, savedInstanceState);
    }

    protected LayoutInflater layoutInflater() {
        // Uses the activity's context, so the activity's theme applies to inflated views.
        return LayoutInflater.from(getActivity());
    }

    /**
     * Sizes the spacer under a transparent status bar to the bar's height, in the given colour.
     */
    protected void setStatusBarHeight(View statusBarView, int color) {
        if (statusBarView == null) {
            return;
        }
        // Looks up the platform's status_bar_height dimension by name. A missing resource gives id
        // 0 and therefore a zero height.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        // The params are set again so that the new height is laid out.
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
    }

    public void finishCurrentActivity() {
        // getActivity is null once the fragment is detached; nothing is finished then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showProcessView(boolean cancelable, String tag, boolean showMask, boolean showLoading, boolean blockTouch, String text, View.OnClickListener cancelListener) {
        // Only an AlbumBaseActivity host can show the process view. Other hosts, and a detached
        // fragment, do nothing.
        if (getActivity() instanceof AlbumBaseActivity) {
            ((AlbumBaseActivity) getActivity()).showProcessView(cancelable, tag, showMask, showLoading, blockTouch, text, cancelListener);
        }
    }

    public void removeProcessView() {
        if (getActivity() instanceof AlbumBaseActivity) {
            ((AlbumBaseActivity) getActivity()).removeProcessView();
        }
    }
}
