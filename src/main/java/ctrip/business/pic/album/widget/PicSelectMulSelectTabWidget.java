/*
 * Builds, in code, a horizontal title bar with a 44 dp back button and two equal-width tabs,
 * picture and video. The tabs share one flag, isVideoTab, which decides which tab gets the theme
 * colour. A tap on the other tab flips the flag, recolours both tabs and notifies the listener;
 * startUp resets to the picture tab without notifying. Tab colours are set only by refreshTabs, so
 * they keep the default text colour until startUp or a tab tap.
 */
package ctrip.business.pic.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.business.pic.album.core.AlbumConfig;

/**
 * The back button and the picture / video tabs over the picker when it shows both kinds.
 */
public class PicSelectMulSelectTabWidget extends LinearLayout {

    public interface OnTabEventListener {
        void onOnTabChanged(boolean isVideoTab);

        void onBackClick();
    }

    /**
     * Tabs are added after the back button, so the picture tab sits left of the video tab.
     */
    private final TextView imageTab;
    private final TextView videoTab;
    private OnTabEventListener mListener;
    /**
     * false means the picture tab is selected; it defaults to false before startUp.
     */
    private boolean isVideoTab;

    public PicSelectMulSelectTabWidget(Context context) {
        this(context, null);
    }

    public PicSelectMulSelectTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(MediaToolsResourceManager.getInstance().getPicSelectTitleBarColor(context));
        ImageView back = new ImageView(context);
        back.setImageResource(MediaToolsResourceManager.getInstance().getWhiteBackIconResId(context));
        back.setColorFilter(MediaToolsResourceManager.getInstance().getPicSelectBackIconColor(context));
        back.setContentDescription(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getBackTextData()));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap with no listener set does nothing.
                if (mListener != null) {
                    mListener.onBackClick();
                }
            }
        });
        // 44 dp converted to pixels for this screen, used as both width and height of the back
        // button.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        addView(back, new LayoutParams(size, size));
        imageTab = createTab(context, MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getPicTitleData()), false);
        videoTab = createTab(context, MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getVideoTitleData()), true);
    }

    /**
     * video fixes which value of isVideoTab this tab stands for.
     */
    private TextView createTab(Context context, String text, final boolean video) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown changes nothing.
                if (isVideoTab != video) {
                    // The state is updated and the tabs recoloured before the listener runs, so
                    // the listener sees the new tab already marked.
                    isVideoTab = video;
                    refreshTabs();
                    if (mListener != null) {
                        mListener.onOnTabChanged(video);
                    }
                }
            }
        });
        // Width 0 with weight 1 gives the two tabs equal shares of the width left over after the
        // back button.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    /**
     * Example: with isVideoTab true, imageTab gets the unselected colour and videoTab the theme
     * colour. Colours are read fresh from the resource manager on each call.
     */
    private void refreshTabs() {
        int selected = MediaToolsResourceManager.getInstance().getThemeColor(getContext());
        int unselected = MediaToolsResourceManager.getInstance().getPicSelectTabUnSelectedTextColor(getContext());
        imageTab.setTextColor(isVideoTab ? unselected : selected);
        videoTab.setTextColor(isVideoTab ? selected : unselected);
    }

    /**
     * Starts on the picture tab.
     */
    public void startUp(AlbumConfig.AlbumTheme theme) {
        // Sets the state directly, so onOnTabChanged is not called for this reset.
        isVideoTab = false;
        refreshTabs();
    }

    /**
     * Can be set at any time; taps made before then update the tabs but reach no listener.
     */
    public void setOnTabEventListener(OnTabEventListener listener) {
        mListener = listener;
    }
}
