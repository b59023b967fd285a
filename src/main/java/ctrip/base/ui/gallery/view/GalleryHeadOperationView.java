/*
 * Builds the gallery header's action toolbar (share, save image, album, and two caller-supplied
 * image buttons) and a long-press action sheet that offers the same actions. setButtonsData stores
 * the option and the current ImageItem, and derives the visibility flags that both the toolbar and
 * onLongClickDialog read. Taps go through onClick to per-button handlers: share and save run here,
 * while the custom, right-front and album buttons are passed to listeners. Share and save taps are
 * logged under one event key and long-press menu choices under another; both reuse the parameters
 * from getLogMap.
 */
package ctrip.base.ui.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.bus.Bus;
import ctrip.android.commoncomponent.R;
import ctrip.base.commoncomponent.util.ComponentApiProvideUtil;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryHelper;
import ctrip.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailActivity;
import ctrip.base.ui.gallery.util.GalleryUtil;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryHeadOperationView extends FrameLayout implements View.OnClickListener {

    private Activity activity;
    private static final String SHARE_NAME = "分享";
    private static final String DOWNLOAD_NAME = "保存图片";
    private static final String QR_NAME = "识别图中二维码";
    private boolean isShowShareBtn;
    private boolean isShowDownload;
    private boolean isShowCustomBtn;
    private boolean isShowAlbumBtn;
    private boolean isShowRightFrontIvLayout;
    private IconFontView downloadBtn;
    private IconFontView shareBtn;
    private ImageView imgCustomIv;
    private ViewGroup imgCustomIvLayout;

    private IconFontView imgAlbumBtn;
    private GalleryView.GalleryOption mGalleryOption;
    private OnClickHeadOperationListener operationListener;

    private ImageView rightFrontIv;
    private ViewGroup rightFrontIvLayout;
    private ImageItem imageItem;

    public GalleryHeadOperationView(@NonNull Context context) {
        this(context,null);
    }

    public GalleryHeadOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GalleryHeadOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The host Activity is resolved from the Context; if none is found the method returns before
     * inflating, so no child views are bound and no click listeners are set.
     */
    private void init(){
        activity = CTVideoPlayerUtil.scanForActivity(getContext());
        if (activity == null) {
            return;
        }

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_view_gallery_head_operation_view, this, true);

        shareBtn = (IconFontView) rootView.findViewById(R.id.gallery_head_icon_share);
        downloadBtn = (IconFontView) rootView.findViewById(R.id.gallery_head_icon_download);
        imgCustomIv = (ImageView)rootView.findViewById(R.id.gallery_head_icon_img_custom);
        imgCustomIvLayout = (ViewGroup) rootView.findViewById(R.id.gallery_head_icon_img_custom_layout);
        rightFrontIv = (ImageView)rootView.findViewById(R.id.gallery_head_icon_rightFront_iv);
        rightFrontIvLayout = (ViewGroup)rootView.findViewById(R.id.gallery_head_icon_rightFront_iv_layout);

        imgAlbumBtn = (IconFontView) rootView.findViewById(R.id.gallery_head_icon_img_album);
        shareBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        imgCustomIvLayout.setOnClickListener(this);
        imgAlbumBtn.setOnClickListener(this);
        rightFrontIvLayout.setOnClickListener(this);
        // All show flags are still false at this point, so every button starts GONE until
        // setButtonsData is called.
        initButtonsVisibility();
    }

    /**
     * 初始化按钮展示状态
     */
    private void initButtonsVisibility(){
        downloadBtn.setVisibility(isShowDownload ? VISIBLE : GONE);
        shareBtn.setVisibility(isShowShareBtn ? VISIBLE : GONE);
        imgCustomIvLayout.setVisibility(isShowCustomBtn ? VISIBLE : GONE);
        imgAlbumBtn.setVisibility(isShowAlbumBtn ? VISIBLE : GONE);
        rightFrontIvLayout.setVisibility(isShowRightFrontIvLayout ? VISIBLE : GONE);
    }

    /**
     * 设置按钮展示状态和数据
     */
    public void setButtonsData(GalleryView.GalleryOption option,ImageItem imageItem){
        this.mGalleryOption = option;
        this.imageItem = imageItem;
        // A null option turns every flag false, hiding every button. The share button shows when
        // the option does not hide it, or when a shareClickListener exists. For example,
        // needHideShareBtn=true with a non-null shareClickListener still shows the button.
        isShowDownload = option != null && !option.needHideTopDowloadBtn;
        isShowShareBtn = (option != null) && (!option.needHideShareBtn || option.shareClickListener != null);
        isShowCustomBtn = option != null && option.rightCustomBitmap != null;
        isShowAlbumBtn = option != null && option.listener != null;
        isShowRightFrontIvLayout = option != null && option.rightFrontImage != null;
        initButtonsVisibility();
        // The bitmaps are only set when an option exists. A null option leaves the previous images
        // in place, although their layouts are hidden.
        if (option != null) {//图片库右前面图片和右前面自定义图片
            imgCustomIv.setImageBitmap(option.rightCustomBitmap);
            rightFrontIv.setImageBitmap(option.rightFrontImage);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields. Only share and download taps are
        // logged here; the custom, album and right-front buttons only forward the event.
        if (shareBtn == v) {
            onClickShareBtn();
            actionLog("share");
        }else if (downloadBtn == v) {
            onClickDownloadBtn();
            actionLog("download");
        }else if(imgCustomIvLayout == v){
            onClickCustomBtn();
        }else if(imgAlbumBtn == v){
            onClickAlbumBtn();
        }else if(rightFrontIvLayout == v){
            onClickRightFrontIvLayout();
        }
    }

    /**
     * 埋点公共参数（业务类型和展示模式）
     */
    public Map<String,Object> getLogMap(){
        // A new mutable map is built on each call so that callers can add their own "action" key
        // without affecting one another. "biztype" is added only when an option has been set.
        // "mode" is "page" when the host is a PhotoViewDetailActivity and "layer" otherwise.
        Map<String, Object> logMap = new HashMap<>();
        if (mGalleryOption != null) {
            logMap.put("biztype", mGalleryOption.buName);
        }
        if (activity instanceof PhotoViewDetailActivity){
            logMap.put("mode","page");
        }else {
            logMap.put("mode","layer");
        }
        return logMap;
    }

    /**
     * Logs toolbar taps; longClickActionLog logs the same fields under a separate event key for
     * choices made in the long-press sheet.
     */
    private void actionLog(String action){
        Map<String, Object> logMap = getLogMap();
        logMap.put("action", action);
        UBTLogUtil.logAction("c_platform_imageview_action", logMap);
    }

    private void longClickActionLog(String action){
        Map<String, Object> logMap = getLogMap();
        logMap.put("action", action);
        UBTLogUtil.logAction("c_platform_imageview_press", logMap);
    }

    /**
     * 跳转到相册点击事件
     */
    private void onClickAlbumBtn(){
        if (mGalleryOption != null && mGalleryOption.listener != null) {
            mGalleryOption.listener.onCalleryClick();
        }
    }
    /**
     * 点击自定义按钮
     */
    private void onClickCustomBtn(){
        if(operationListener != null){
            operationListener.onClickCustomBtnListener(imageItem);
        }
    }

    /**
     * 点击保存图片按钮
     */
    private void onClickDownloadBtn(){
        // Delegates saving to GalleryHelper, using the resolved Activity and the item last passed
        // to setButtonsData.
        GalleryHelper.savePhotoAction(activity, imageItem);
    }

    /**
     * 点击[前面]自定义按钮
     */
    private void onClickRightFrontIvLayout(){
        if(operationListener != null){
            operationListener.onClickRightFrontBtnListener(imageItem);
        }
    }

    /**
     * 点击分享按钮事件
     */
    private void onClickShareBtn(){
        // Sharing follows a fixed order: a non-empty shareDataListJSONArray is used first, then
        // shareClickListener, then the native share dialog. Each path returns, so only one runs.
        if (mGalleryOption != null && mGalleryOption.shareDataListJSONArray != null && mGalleryOption.shareDataListJSONArray.length() > 0) {
            JSONArray shareDataListJSONArray = mGalleryOption.shareDataListJSONArray;
            try {
                // Each entry in the option's own array gets its imageUrl overwritten with the
                // current item's largeUrl. The entries stay changed, so the next share from a
                // different image overwrites them again. Any exception stops the loop silently,
                // and the share call below still runs.
                for (int i = 0; i < shareDataListJSONArray.length(); i++) {
                    JSONObject shareDataJSONObject = shareDataListJSONArray.optJSONObject(i);
                    shareDataJSONObject.put("imageUrl", imageItem.largeUrl);
                    shareDataListJSONArray.put(i, shareDataJSONObject);
                }
            } catch (Exception e) {
            }
            ComponentApiProvideUtil.callShareAction(getContext(), null, shareDataListJSONArray, Gallery.galleryBusinessCode, false, null);
            return;
        }
        try {
            if (mGalleryOption != null && mGalleryOption.shareClickListener != null) {
                mGalleryOption.shareClickListener.onShareBtnClick(imageItem);
                return;
            }
            // The fallback builds a native share data source from largeUrl (used both as the image
            // and as the link) and then opens the dialog. Exceptions from this block are logged
            // instead of thrown.
            String imageUrl =  imageItem.largeUrl;
            String title = "来自示例APP";
            String content = "分享图片";
            GalleryHelper.createNativeShareDataSource(
                    title, content, imageUrl, imageUrl);
            GalleryHelper.showShareDialog(activity, imageItem.largeUrl);
        } catch (Exception e) {
            LogUtil.e("GalleryView", e.getMessage());
        }
    }

    //按钮点击事件回调(前面自定义按钮事件)
    public interface OnClickHeadOperationListener {
        void onClickCustomBtnListener(ImageItem imageItem);
        void onClickRightFrontBtnListener(ImageItem imageItem);
    }

    public void setOnClickHeadOperationListener(OnClickHeadOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * 长按获取二维码结果,显示长按对话框
     */
    public boolean onLongClickDialog(Bitmap bitmap,boolean isGIF){
        // QR decoding runs synchronously on the caller's thread, and its duration is logged. GIFs
        // and a null bitmap skip decoding, so no QR option appears for them.
        long start = System.currentTimeMillis();

        String url = null;
        if (bitmap != null && !isGIF) {
            Object urlO =  Bus.callData(null, "qrcode/decodeBitmap2Url", bitmap);
            if (urlO != null) {
                // The Bus result is only cast when it is non-null; if no handler returns a value,
                // url stays null.
                url = (String) urlO;
            }
        }

        long end = System.currentTimeMillis();
        LogUtil.d("pageViewAdapter", "qr cost time = " + (end - start));

        final String qrUrl = url;
        ActionSheet actionSheet = new ActionSheet(activity);
        boolean showDialog = false;
        // Menu items follow the order save, share, then QR, each added only when its flag is set
        // or a URL was decoded. The same visibility flags as the toolbar apply, so hidden buttons
        // are also absent here.
        if (isShowDownload) {
            actionSheet.addMenuItem(DOWNLOAD_NAME);
            showDialog = true;
        }
        if (isShowShareBtn) {
            actionSheet.addMenuItem(SHARE_NAME);
            showDialog = true;
        }
        if (!TextUtils.isEmpty(url)) {
            actionSheet.addMenuItem(QR_NAME);
            showDialog = true;
        }
        actionSheet.setCancelable(true);
        actionSheet.setCanceledOnTouchOutside(true);
        // When no item was added the sheet is never shown and false is returned, so the caller can
        // treat the long press as unhandled.
        if (!showDialog) {
            return false;
        }
        actionSheet.setMenuListener(new ActionSheet.MenuListener() {
            @Override
            public void onCancel() {
                longClickActionLog("cancel");
            }

            @Override
            public void onItemSelected(int itemindex, String itemName) {
                // Selection is matched by item name rather than index, because the indexes shift
                // depending on which items were added.
                if (SHARE_NAME.equals(itemName)) {
                    onClickShareBtn();
                    longClickActionLog("share");
                }else if (QR_NAME.equals(itemName)) {
                    //二维码的处理
                    try {
                        // Exceptions from opening the decoded content are caught and logged, and
                        // the sheet is still dismissed below.
                        GalleryUtil.jumpFromQRcode(activity, qrUrl);
                    } catch (Exception e) {
                        //无法识别的二维码内容
                        if (qrUrl != null) {
                            LogUtil.e("unknown qr content: " + qrUrl);
                        }
                    }
                    longClickActionLog("qrcode");
                } else if (DOWNLOAD_NAME.equals(itemName)) {
                    onClickDownloadBtn();
                    longClickActionLog("download");
                }
                actionSheet.dismiss();
            }
        });
        actionSheet.show();
        // Returning true tells the caller that the sheet was shown.
        return true;
    }

}
