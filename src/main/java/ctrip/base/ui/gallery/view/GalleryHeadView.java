/*
 * Provides the gallery's top header, made up of a close button, the operation toolbar and a
 * user-info strip, and passes data, listeners and long-press handling through to those child
 * views. init binds the children only when an Activity can be resolved from the Context.
 * setHeadInfoData then shows the toolbar, fills both children and sets the close button's
 * visibility from the option. Close taps go to an OnGalleryHeadListener, while toolbar and
 * user-info events go to listeners installed on the child views.
 */
package ctrip.base.ui.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryHeadUserInfoView;

/**
 * 相册header
 */

public class GalleryHeadView extends FrameLayout implements View.OnClickListener {

    private IconFontView closeBtn;
    private GalleryHeadOperationView headOperationView;
    private GalleryHeadUserInfoView userInfoHeadView;

    public GalleryHeadView(@NonNull Context context) {
        this(context,null);
    }

    public GalleryHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GalleryHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        Activity activity = CTVideoPlayerUtil.scanForActivity(getContext());
        if (activity == null) {
            return;
        }

        View headView = LayoutInflater.from(activity).inflate(R.layout.common_view_gallery_head_view, this, true);

        headOperationView = (GalleryHeadOperationView) headView.findViewById(R.id.gallery_image_head_operation_view);
        closeBtn = (IconFontView) headView.findViewById(R.id.gallery_image_close_icon);
        // The user-info view is looked up on this view rather than on the inflated root; since
        // inflate attached the layout to this view, both lookups search the same tree.
        userInfoHeadView = (GalleryHeadUserInfoView)findViewById(R.id.gallery_image_userinfo_head_view);
        closeBtn.setOnClickListener(this);
        // The close button starts hidden; only setHeadInfoData can show it, based on
        // isShowLeftBackButton.
        closeBtn.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button has this view as its click listener, so other views never reach
        // here. Without a registered listener the tap does nothing.
        if (v == closeBtn) {
            if (onGalleryHeadListener != null) {
                onGalleryHeadListener.onCloseBtnClick();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 长按获取二维码结果,显示长按对话框
     */
    public boolean onLongClickDialog(Bitmap bitmap,boolean isGIF){
        // Forwards to the toolbar, which decides which menu items appear and returns false when
        // there are none.
        return headOperationView.onLongClickDialog(bitmap,isGIF);
    }

    /**
     * 设置头部操作View信息(右前面自定义view、右后面自定义按钮和分享、保存图片按钮)
     */
    public void setHeadInfoData(GalleryView.GalleryOption mGalleryOption,ImageItem imageItem){
        // The toolbar is forced visible before its data is set. Both the option and the item are
        // dereferenced in this method, so callers must pass non-null values.
        headOperationView.setVisibility(View.VISIBLE);
        headOperationView.setButtonsData(mGalleryOption, imageItem);
        userInfoHeadView.setHeadInfoData(imageItem.userInformation);
        closeBtn.setVisibility(mGalleryOption.isShowLeftBackButton ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置用户信息的展示状态
     */
    public void setHeadUserInfoLayoutVisibility(boolean visibility) {
        // Uses INVISIBLE rather than GONE, so the user-info strip keeps its space in the layout
        // when it is hidden.
        userInfoHeadView.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置Header的点击事件监听
     */
    public void setOnClickHeadOperationListener(GalleryHeadOperationView.OnClickHeadOperationListener listener) {
        headOperationView.setOnClickHeadOperationListener(listener);
    }

    /**
     * 设置header的用户信息点击事件监听
     */
    public void setOnClickUserHeadInfoListener(GalleryHeadUserInfoView.OnClickHeadUserInfoListener listener){
        userInfoHeadView.setOnClickHeadInfoListener(listener);
    }


    /**
     * Receives close-button taps; it stays null until setOnGalleryHeadListener is called.
     */
    private OnGalleryHeadListener onGalleryHeadListener;

    public void setOnGalleryHeadListener(OnGalleryHeadListener onGalleryHeadListener) {
        this.onGalleryHeadListener = onGalleryHeadListener;
    }

    public interface OnGalleryHeadListener {
        void onCloseBtnClick();
    }
}
