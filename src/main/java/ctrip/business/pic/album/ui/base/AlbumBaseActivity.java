package ctrip.business.pic.album.ui.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ctrip.base.ui.mediatools.base.CTMediaToolsBaseActivity;

/**
 * Base of the album screens: a media-tools screen with a loading view over its content.
 */
public class AlbumBaseActivity extends CTMediaToolsBaseActivity {
    private View mProcessView;

    /**
     * Shows one loading view over the content; it blocks touches below it when blockTouch is set.
     * A second call while it shows changes nothing.
     */
    public void showProcessView(boolean cancelable, String tag, boolean showMask, boolean showLoading, boolean blockTouch, String text, View.OnClickListener cancelListener) {
        if (mProcessView != null || isFinishing()) {
            return;
        }
        FrameLayout layout = new FrameLayout(this);
        layout.setClickable(blockTouch);
        if (showMask) {
            layout.setBackgroundColor(0x33000000);
        }
        if (cancelable && cancelListener != null) {
            layout.setOnClickListener(cancelListener);
        }
        ProgressBar progressBar = new ProgressBar(this);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) findViewById(android.R.id.content)).addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProcessView = layout;
    }

    public void removeProcessView() {
        if (mProcessView != null) {
            ((ViewGroup) mProcessView.getParent()).removeView(mProcessView);
            mProcessView = null;
        }
    }
}
