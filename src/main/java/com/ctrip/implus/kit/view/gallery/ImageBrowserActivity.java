/*
 * Full-screen image viewer that pages through a list of images and closes on a downward swipe. It
 * reads its settings from the static imageBrowserConfig, which a caller sets before launching and
 * onDestroy clears. onCreate builds the views, copies the config into fields, then attaches a
 * pager adapter that inflates one zoomable photo per page. The WrapGestureView around the pager
 * drags and shrinks the content on a downward swipe, while the swipe callbacks here fade the black
 * backdrop and close the viewer on dismiss. Taps, back presses and swipe dismissal all leave
 * through finishBrowser.
 */
package com.ctrip.implus.kit.view.gallery;

import android.common.lib.imageloader.core.BitmapLoaderListener;
import android.common.lib.logcat.L;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ctrip.implus.kit.R;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;

import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoView;
import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImageBrowserActivity extends AppCompatActivity {

    /**
     * Handoff slot for settings, written by the launcher before startActivity; because it is
     * static, only one pending configuration exists at a time.
     */
    public static ImageBrowserConfig imageBrowserConfig;

    private ArrayList<ImageItem> imageUrlList;
    /**
     * Index of the page on screen, seeded from the config and kept in step by the page change
     * listener.
     */
    private int currentPosition;
    private ImageBrowserConfig.ClickListener onClickListener;
    private ImageBrowserConfig.LongClickListener onLongClickListener;
    private ViewPagerFixed viewPager;
    private MyAdapter pagerAdapter;
    private WrapGestureView gestureView;
    private RelativeLayout rl_indicator;
    private TextView numberIndicator;
    private RelativeLayout rl_black_bg;

    @Override
    public void onBackPressed() {
        finishBrowser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content view is set, so it comes ahead
        // of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setWindowFullScreen();

        setContentView(R.layout.implus_activity_image_browser);
        // Order matters: initData writes to the indicator views found by initViews, and
        // initViewPager needs the list and start position filled by initData.
        initViews();
        initData();
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static config so the finished browser's list and listeners are no longer held
        // by it; a later launch must set it again.
        imageBrowserConfig = null;
    }

    private void initViewPager() {
        pagerAdapter = new MyAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // A pivot at the top-left corner anchors any scaling of the pager there.
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        viewPager.setOffscreenPageLimit(1);
        if (imageBrowserConfig != null && imageBrowserConfig.isZoomOut()) {
            //缩放动画
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }
    }

    private void initData() {
        if (imageBrowserConfig != null) {
            imageUrlList = imageBrowserConfig.getImageList();
            currentPosition = imageBrowserConfig.getPosition();
            onClickListener = imageBrowserConfig.getClickListener();
            onLongClickListener = imageBrowserConfig.getLongClickListener();
        } else {
            imageUrlList = new ArrayList<>();
            ImageItem imageItem = new ImageItem();
            imageUrlList.add(imageItem);
            L.d("ImageBrowserActivity", "imageBrowserConfig is null!");
        }

        // The counter shows only for two or more images when the config allows it; e.g. start
        // position 0 of 3 images reads "1/3".
        if (imageUrlList.size() > 1 &&
                !imageBrowserConfig.isHideIndicator()) {
            rl_indicator.setVisibility(View.VISIBLE);
            numberIndicator.setText(String.valueOf(currentPosition + 1 + "/" + imageUrlList.size()));
        }
    }

    private void initViews() {
        rl_black_bg = (RelativeLayout) FindViewUtils.findView(this, R.id.rl_black_bg);
        gestureView = (WrapGestureView) FindViewUtils.findView(this, R.id.image_gallery);
        viewPager = (ViewPagerFixed) FindViewUtils.findView(this, R.id.view_pager);
        rl_indicator = (RelativeLayout) FindViewUtils.findView(this, R.id.rl_indicator);
        numberIndicator = (TextView) FindViewUtils.findView(this, R.id.numberIndicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page indices are zero-based, so position 2 of 5 shows as "3/5".
                currentPosition = position;
                numberIndicator.setText(String.valueOf(currentPosition + 1 + "/" + imageUrlList.size()));
            }

        });
        gestureView.setOnGestureListener(new WrapGestureView.GestureListener() {
            @Override
            public boolean canDrag() {
                // Dragging to close is allowed only while the visible photo is at scale 1, so a
                // zoomed image pans instead of being dragged away.
                View currentItem = pagerAdapter.getPrimaryItem();
                PhotoView primaryItem = (PhotoView) FindViewUtils.findView(currentItem, R.id.page_image);
                return (primaryItem.getScale() == 1f);
            }
        });
        gestureView.setOnSwipeListener(new WrapGestureView.SwipeListener() {
            @Override
            public void onSwipe(float dy) {
                // Backdrop alpha falls by 1 for every 500 px of downward drag and is clamped to
                // 0.3..1; e.g. dy 200 gives 0.6, while dy 400 would give 0.2 and is raised to 0.3.
                float v = 1.0f - dy / 500;
                if (v < .3f) {
                    v = .3f;
                }
                if (v > 1) {
                    v = 1;
                }
                rl_black_bg.setAlpha(v);
            }

            @Override
            public void onSwipeReset() {
                // Restores a fully opaque backdrop when the drag is released without closing.
                rl_black_bg.setAlpha(1);
            }

            @Override
            public void onSwipeDismiss() {
                finishBrowser();
            }
        });
    }

    private void setWindowFullScreen() {
        // Full screen hides the status bar; otherwise the status bar is painted black with light
        // mode off, to match the dark backdrop.
        if (imageBrowserConfig != null && imageBrowserConfig.isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.implus_black, null));
            CtripStatusBarUtil.setStatusBarLightMode(this, false);
        }
    }

    /**
     * Pages are plain inflated layouts, and each layout is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * The page view that the pager last reported as primary; canDrag reads it to find the
         * current PhotoView.
         */
        private View mCurrentView;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the page view here releases pages that fall outside the offscreen limit.
            container.removeView((View) object);
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemlayout = layoutInflater
                    .inflate(R.layout.implus_page_item_image_pure, container, false);
            final PhotoView photoView = (PhotoView) FindViewUtils.findView(itemlayout, R.id.page_image);
            final ProgressBar bar = (ProgressBar) FindViewUtils.findView(itemlayout, R.id.page_loading);
            final ImageItem item = imageUrlList.get(position);
            final String longClickUrl = imageUrlList.get(position).imageUrl;
            // A single tap anywhere on the photo closes the browser.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finishBrowser();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg) {
                    if (onLongClickListener != null) {
                        onLongClickListener.onLongClick(ImageBrowserActivity.this, photoView, position, longClickUrl);
                    }
                    return true;
                }
            });
            // A local file path wins over the URL; only the remote load drives the progress bar,
            // which is hidden again on both failure and success.
            if (!TextUtils.isEmpty(item.localPath)) {
                IMImageLoaderUtil.loadImage(item.localPath, photoView, R.drawable.implus_image_default, null);
            } else {
                IMImageLoaderUtil.loadImage(item.imageUrl, photoView, R.drawable.implus_image_default, new BitmapLoaderListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, ImageView view) {
                        bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                        bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                        bar.setVisibility(View.GONE);
                    }
                });
            }
            container.addView(itemlayout, 0);
            return itemlayout;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // ViewPager calls this to report its current page, which keeps mCurrentView pointing
            // at the page on screen.
            mCurrentView = (View) object;
        }
    }

    /**
     * Clears full screen and makes the backdrop and system bars transparent before finishing, so
     * that only the exit animation plays; the 0 enter animation gives the screen underneath no
     * transition of its own.
     */
    private void finishBrowser() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rl_black_bg.setAlpha(0);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent, null));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.transparent, null));
        finish();
        overridePendingTransition(0, R.anim.implus_browser_exit_anim);
    }
}
