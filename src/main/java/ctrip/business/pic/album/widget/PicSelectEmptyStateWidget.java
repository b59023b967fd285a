/*
 * Builds, in code, a vertical, centred column. From top to bottom it holds an image from the
 * resource manager, a localized message, a localized button that opens the app's permission
 * settings, and a localized camera button. The owner passes a listener through setData; a camera
 * tap logs an action using the listener's log map and then calls the listener back. The whole
 * widget starts hidden and is switched with setShowStatus.
 */
package ctrip.business.pic.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;

/**
 * What a picker page shows in place of its list when the media store may not be read: the
 * reason, a way to the settings and, unless hidden, the camera.
 */
public class PicSelectEmptyStateWidget extends LinearLayout {

    /**
     * Supplied by the owning page: what to do on a camera tap, and the log fields sent with that
     * tap.
     */
    public interface OnEmptyStateWidgetEvent {
        void onTakePhotoBtnClick();

        /**
         * Read on each tap, so the logged fields reflect the page's state at that moment.
         */
        Map<String, Object> getLogMap();
    }

    private final TextView takePhotoBtn;
    private OnEmptyStateWidgetEvent mEvent;

    public PicSelectEmptyStateWidget(Context context) {
        this(context, null);
    }

    public PicSelectEmptyStateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(MediaToolsResourceManager.getInstance().getPicSelectEmptyStateImageView(context));
        TextView message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setTextColor(MediaToolsResourceManager.getInstance().getPicSelectEmptyStateMessageTextColor(context));
        message.setText(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getUseAlbumImagevideoTipsTitleMessageData()));
        addView(message);
        TextView settingBtn = new TextView(context);
        settingBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        settingBtn.setTextColor(MediaToolsResourceManager.getInstance().getThemeColor(context));
        settingBtn.setText(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getGoSettingTextData()));
        settingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getContext() at tap time; it needs no listener, so it works even before
                // setData.
                CTMediaToolsPermissionsUtilV2.goSettingPermissions(getContext());
            }
        });
        addView(settingBtn);
        takePhotoBtn = new TextView(context);
        takePhotoBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        takePhotoBtn.setTextColor(MediaToolsResourceManager.getInstance().getThemeColor(context));
        takePhotoBtn.setText(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getGoTakePicturesTextData()));
        takePhotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and no action is logged. When there
                // is one, the log is sent before the callback.
                if (mEvent != null) {
                    CTMediaToolsLogApiProvider.logAction("c_album_empty_photo", mEvent.getLogMap());
                    mEvent.onTakePhotoBtnClick();
                }
            }
        });
        addView(takePhotoBtn);
        // The camera button itself is visible by default; only setData with hideTakePhoto true
        // hides it.
        setVisibility(GONE);
    }

    /**
     * May be called again to replace the listener; a null event turns camera taps into no-ops.
     */
    public void setData(boolean hideTakePhoto, OnEmptyStateWidgetEvent event) {
        mEvent = event;
        takePhotoBtn.setVisibility(hideTakePhoto ? GONE : VISIBLE);
    }

    public void setShowStatus(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only VISIBLE counts as showing, so INVISIBLE as well as GONE returns false.
     */
    public boolean isShowingStatus() {
        return getVisibility() == VISIBLE;
    }
}
