/*
 * Shows the poster's name in a white, vertically centred TextView and reports taps on the whole
 * view to a listener, passing the poster shown. The data and the listener are set separately and
 * both are read when a tap happens, so either can be set first; a tap with either one missing does
 * nothing.
 */
package ctrip.base.ui.videoplayer.widget.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.base.ui.gallery.GalleryUserInformation;

/**
 * The poster of the image in the gallery's header; hidden when the image has none.
 */
public class GalleryHeadUserInfoView extends FrameLayout {

    public interface OnClickHeadUserInfoListener {
        void onClickHeadUserInfo(GalleryUserInformation userInformation);
    }

    private final TextView nameTv;
    private GalleryUserInformation userInformation;
    private OnClickHeadUserInfoListener listener;

    public GalleryHeadUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameTv = new TextView(context);
        nameTv.setTextColor(Color.WHITE);
        nameTv.setGravity(Gravity.CENTER_VERTICAL);
        addView(nameTv);
        setOnClickListener(v -> {
            // Both are checked at tap time, so taps before setHeadInfoData or
            // setOnClickHeadInfoListener are dropped.
            if (listener != null && userInformation != null) {
                listener.onClickHeadUserInfo(userInformation);
            }
        });
    }

    public void setHeadInfoData(GalleryUserInformation userInformation) {
        this.userInformation = userInformation;
        // A non-null user with a null userName keeps the text view visible but empty.
        nameTv.setText(userInformation == null ? null : userInformation.userName);
        // Only the text view goes GONE; the frame stays in the layout and keeps its click
        // listener.
        nameTv.setVisibility(userInformation == null ? GONE : VISIBLE);
    }

    public void setOnClickHeadInfoListener(OnClickHeadUserInfoListener listener) {
        this.listener = listener;
    }
}
