/*
 * Builds its views in code: a horizontal scroll of thumbnails takes the free width, and the next
 * button sits at the right. initConfig stores the theme and the listener, then draws an empty
 * list. Each refreshDataList call rebuilds every thumbnail from the list it is given, then sets
 * the button's label count and whether the button is enabled. Every tap goes to the listener, and
 * while that listener is null, taps do nothing.
 */
package ctrip.business.pic.album.ui.creationtemplete;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ctrip.base.ui.mediatools.util.CTMediaToolsUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.CreationTemplateConfig;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.widget.PicSelectNextButtonWidget;

/**
 * The strip under the picker that a creation template shows: the checked photos in order (a tap
 * previews one, a long press takes it out) and the next button.
 */
public class PicSelectCreationTemplateSelectedView extends LinearLayout {

    public interface CreationTemplateSelectedViewEventListener {
        void onDeleteBtnClick(ImageInfo deletedImageInfo);

        void onItemClick(ImageInfo imageInfo);

        void onNextBtnClick();
    }

    private final LinearLayout listLayout;
    private final PicSelectNextButtonWidget nextButton;
    private CreationTemplateSelectedViewEventListener mListener;
    /**
     * Passed to the next button when it is enabled or disabled; it is null until initConfig runs.
     */
    private AlbumConfig.AlbumTheme mTheme;

    public PicSelectCreationTemplateSelectedView(Context context) {
        this(context, null);
    }

    public PicSelectCreationTemplateSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        listLayout = new LinearLayout(context);
        scrollView.addView(listLayout);
        // Width 0 with weight 1 lets the scroll take the width left after the button, which keeps
        // the button's own width.
        addView(scrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nextButton = new PicSelectNextButtonWidget(context);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNextBtnClick();
                }
            }
        });
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initConfig(AlbumConfig.AlbumTheme albumTheme, CreationTemplateConfig config, CreationTemplateSelectedViewEventListener listener) {
        mTheme = albumTheme;
        mListener = listener;
        // Sets the theme before the first refresh; the empty list starts the button disabled.
        refreshDataList(new ArrayList<ImageInfo>());
    }

    public void refreshDataList(ArrayList<ImageInfo> checkedImages) {
        listLayout.removeAllViews();
        // 56 dp in pixels for each square thumbnail, for example 168 pixels at a density of 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        // Thumbnails follow the order of checkedImages, so the strip shows the order of checking.
        for (final ImageInfo imageInfo : checkedImages) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CtripImageLoader.getInstance().displayImage(CTMediaToolsUtil.getLocalImgUrl(imageInfo.allPath), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(imageInfo);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteBtnClick(imageInfo);
                    }
                    return true;
                }
            });
            listLayout.addView(imageView, new LayoutParams(size, size));
        }
        // The button shows the "下一步" label together with the number of checked photos.
        nextButton.setShowText("下一步", checkedImages.size());
        // The button can be tapped only while at least one photo is checked.
        nextButton.setWidgetClickable(mTheme, checkedImages.size() > 0);
    }
}
