/*
 * A React Native view group that stands in for one map marker. JS sets its properties through
 * setters; it measures itself at showWidth/showHeight and is turned into a CAdapterMapMarker by
 * createCMarker. Two readiness signals are tracked. Render-size readiness needs both a draw (or
 * pre-draw) callback and a size change. Image readiness comes when every visible ReactImageView in
 * the subtree has reported success or failure. Each signal goes to a listener that is notified at
 * most once and then cleared, so it must be set again to be notified again.
 */
package ctrip.android.map.adapter.crn;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.facebook.react.views.image.ReactImageDownloadListener;
import com.facebook.react.views.image.ReactImageView;
import com.facebook.react.views.imagehelper.ImageSource;
import com.facebook.react.views.view.ReactViewGroup;

import ctrip.android.ctadaptermap.R;
import ctrip.android.map.adapter.listener.OnAdapterMapMarkerClickListener;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapMarkerInfo;
import ctrip.android.map.adapter.model.CAdapterMapMarkerOffset;
import ctrip.android.map.adapter.model.CMarkerDirection;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.OverlayUtil;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptorProducer;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *  React-Native 的 JSX 标签对应了麦图接口中的 Marker 对象
 *
 *  步骤
 *  1.在父View无布局变化时，视为view准备完毕
 *  2.在所有ReactImage加载完毕后，视为resource准备完毕
 */
public class CRNAdapterMapMarkerView extends ReactViewGroup {

    /**
     * Passed to the marker options through getAnimationValue.
     */
    private int animation;
    private int zIndex;
    private boolean poiCollided;
    private int directions;
    private String identify;
    private CAdapterMapCoordinate coordinatePoint;
    private CAdapterMapMarkerOffset offset;
    /**
     * Visible image views found by the last scan; the list is rebuilt each time an image-load
     * listener is set.
     */
    private final List<ReactImageView> reactImageViews = new ArrayList<>();
    /**
     * Set once any scanned image has an http(s) source. The scan never resets it, so it stays true
     * across later scans.
     */
    public boolean isContainsOnlineImage = false;
    public boolean isReady;
    /**
     * When true, createCMarker renders the icon bitmap from this view on the calling thread;
     * otherwise no icon is set there.
     */
    public boolean isGenerateBitmapOnMainThread;
    /**
     * Used as the measured size. It is set by onSizeGotten or the setters and truncated to int in
     * onMeasure.
     */
    private float showWidth;
    private float showHeight;
    private String accessibilityDescription;

    /**
     * This flag and isRenderComplete must both be true before the render-size listener fires.
     * Neither flag is ever reset.
     */
    private boolean isSizeGotten;
    private boolean isRenderComplete;
    private CAdapterMapMarker bindMarker;
    private OnSelfRemoveListener mOnSelfRemoveListener;
    private OnRenderSizeCompleteListener mOnRenderSizeCompleteListener;

    /**
     * Only one of these two listeners is created, depending on the SDK level.
     */
    private ViewTreeObserver.OnDrawListener mOnDrawListener;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;

    public interface OnSelfRemoveListener {
        void onRemove();
    }

    public interface ImageLoadCompleteListener {
        void onImageLoadComplete(boolean isAllComplete);
    }

    public interface OnCRNMarkerClickListener {
        void onCRNMarkerClick(CMarkerOptions markerOptions);
    }

    public interface OnRenderSizeCompleteListener {
        void onRenderSizeComplete();
    }

    private OnCRNMarkerClickListener mOnCRNMarkerClickListener;
    private ImageLoadCompleteListener mImageLoadCompleteListener;

    public CRNAdapterMapMarkerView(Context context) {
        super(context);
    }

    /**
     * Depth-first walk of the subtree. Children of an image view are not scanned. GONE images are
     * skipped but INVISIBLE ones are kept. Setting the fade to 0 draws a loaded image at full
     * opacity immediately instead of fading it in.
     */
    private void findAllReactImageView(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ReactImageView) {
                    if (child.getVisibility() != GONE) {
                        ReactImageView imageView = (ReactImageView) child;
                        if (!isContainsOnlineImage) {
                            if (judgeIsOnlineImage(imageView)) isContainsOnlineImage = true;
                        }
                        imageView.setFadeDuration(0);
                        reactImageViews.add(imageView);
                    }
                } else {
                    findAllReactImageView(child);
                }
            }
        }
    }

    private void initImageLoadListener() {
        // Cleared first so that a rescan does not add the same views twice. Both logged times are
        // in milliseconds, and the second is cumulative from the same start.
        reactImageViews.clear();
        long startTime = System.currentTimeMillis() ;
        findAllReactImageView(this);
        LogUtil.d("findAllReactImageView:" + (System.currentTimeMillis() - startTime));
        setImagesLoadListeners();
        LogUtil.d("setImagesLoadListeners:" + (System.currentTimeMillis() - startTime));
    }

    private static boolean judgeIsOnlineImage(ReactImageView imageView) {
        try {
            // Reads the private mImageSource field by reflection. Any failure, including a missing
            // field or a null source, yields false.
            Field field = ReactImageView.class.getDeclaredField("mImageSource");
            field.setAccessible(true);
            ImageSource source = (ImageSource) field.get(imageView);
            // The case-insensitive "http" prefix also covers https.
            if (source.getSource() != null && source.getSource().toLowerCase().startsWith("http")) {
                return true;
            }
        } catch (Throwable ignore) {

        }
        return false;
    }

    /**
     * There are three outcomes. With no images, completion is reported at once. If an image before
     * the first failure is still untagged, the method returns silently and waits for later
     * callbacks. Otherwise it reports whether all succeeded. Since the loop stops at the first
     * failure, tags [true, false, null] report false, but [true, null, false] waits.
     */
    private void checkImagesLoadStatus() {
        if (reactImageViews.size() == 0) {
            onImageLoadComplete(true);
            return;
        }
        boolean complete = true;
        for (ReactImageView reactImageView : reactImageViews) {
            Boolean result = getImageLoadTag(reactImageView);
            if (result == null) {
                return;
            }
            if (!result) {
                complete = false;
                break;
            }
        }
        onImageLoadComplete(complete);
    }

    public void setImagesLoadListeners() {
        for (final ReactImageView reactImageView : reactImageViews) {
            // Replaces each image's controller listener, so any listener set elsewhere on these
            // views is dropped.
            reactImageView.setControllerListener(new ReactImageDownloadListener() {
                @Override
                public void onSubmit(String id, Object caller) {
                    super.onSubmit(id, caller);
                }

                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Success is posted to the UI thread with no delay before tagging and
                    // checking.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setImageLoadTag(reactImageView, true);
                            checkImagesLoadStatus();
                        }
                    }, 0L);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // Failure tags and checks on the callback's own thread, without posting.
                    setImageLoadTag(reactImageView, false);
                    checkImagesLoadStatus();
                }
            });
        }
    }

    private void setImageLoadTag(ReactImageView view, boolean result) {
        // Stored under a resource-id key so it does not clash with the view's plain tag. Tags
        // persist on the view, so later checks count images that already finished as done.
        view.setTag(R.id.c_map_image_load_tag, result);
    }

    private Boolean getImageLoadTag(ReactImageView view) {
        Object obj = view.getTag(R.id.c_map_image_load_tag);
        if (obj != null) {
            try {
                // Null means not finished yet. A tag that is not a Boolean also yields null
                // through the caught cast failure.
                return (Boolean) obj;
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }


    private void onImageLoadComplete(boolean isComplete) {
        if (mImageLoadCompleteListener != null)
            mImageLoadCompleteListener.onImageLoadComplete(isComplete);
        // Cleared after one call so that later image callbacks do not notify again.
        mImageLoadCompleteListener = null;
    }

    /**
     * 监听子View是否变化，进而监听View渲染的结果，判断是否已经准备完毕
     */
    private void setViewDrawListener() {
        // On API 26 and above an OnDrawListener is registered; below that, an OnPreDrawListener.
        // Each is created only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mOnDrawListener == null) {
                mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        // onViewRenderComplete is posted to the UI thread rather than run inside
                        // the draw callback.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onViewRenderComplete();
                            }
                        });
                    }
                };
                getViewTreeObserver().addOnDrawListener(mOnDrawListener);
            }
        } else {
            if (mOnPreDrawListener == null) {
                mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onViewRenderComplete();
                            }
                        });
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
            }
        }
    }

    private int getAnimationValue() {
        return animation;
    }

    private void onViewRenderComplete() {
        // Only the first callback counts; later draws are ignored.
        if (!isRenderComplete) {
            isRenderComplete = true;
            checkRenderSizeComplete();
        }
    }

    private void checkRenderSizeComplete() {
        // Can be reached from the draw path, the size path, or listener registration, in any
        // order. The listener is nulled after it fires, so it fires once.
        if (mOnRenderSizeCompleteListener != null && isSizeGotten && isRenderComplete) {
            mOnRenderSizeCompleteListener.onRenderSizeComplete();
            mOnRenderSizeCompleteListener = null;
        }
    }

    /**
     * Builds the options from the current field values. If the accessibility description is empty,
     * one is generated from this view's content. The click handler passes back the same options
     * object.
     */
    public CAdapterMapMarker createCMarker() {
        final CMarkerOptions markerOptions = new CMarkerOptions();
        markerOptions.setMarkerView(this);
        markerOptions.setCoordinate(getCoordinatePoint());
        markerOptions.setIdentify(getIdentify());
        markerOptions.setzIndex(getzIndex());
        markerOptions.setPoiCollided(isPoiCollided());
        markerOptions.setDirection(CMarkerDirection.getCMarkerDirectionByValue(getDirections()));
        markerOptions.setOffset(offset);
        markerOptions.setAnimation(getAnimationValue());

        if (isGenerateBitmapOnMainThread) {
            markerOptions.setMarkerIcon(CMarkerDescriptorProducer.createBitmapFromView(markerOptions.getMarkerView()));
        }

        markerOptions.setAccessibilityDescription(TextUtils.isEmpty(accessibilityDescription)
                ? ContentDescriptionUtils.generateContentDescription(this) : accessibilityDescription);

        CAdapterMapMarker marker = OverlayUtil.createMarkerFroCRN(markerOptions, new OnAdapterMapMarkerClickListener() {
            @Override
            public void onMarkerClick(CAdapterMapMarkerInfo markerInfo) {
                // The listener is read at click time, so one set after the marker was created
                // still receives clicks.
                if (mOnCRNMarkerClickListener != null) {
                    mOnCRNMarkerClickListener.onCRNMarkerClick(markerOptions);
                }
            }
        });
        // Kept for getAdapterMapMarker; calling this method again replaces it.
        bindMarker = marker;
        return bindMarker;
    }

    public String getAccessibilityDescription() {
        return accessibilityDescription;
    }

    public CAdapterMapMarker getAdapterMapMarker() {
        return bindMarker;
    }

    public CAdapterMapCoordinate getCoordinatePoint() {
        return coordinatePoint;
    }

    public int getDirections() {
        return directions;
    }

    public String getIdentify() {
        return identify;
    }

    public CAdapterMapMarkerOffset getOffset() {
        return offset;
    }

    public float getShowHeight() {
        return showHeight;
    }

    public float getShowWidth() {
        return showWidth;
    }

    public int getzIndex() {
        return zIndex;
    }

    public boolean isPoiCollided() {
        return poiCollided;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers the draw listener before the parent attach runs.
        setViewDrawListener();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes whichever listener was registered. Exceptions from the observer are printed, not
        // thrown.
        super.onDetachedFromWindow();
        if (mOnDrawListener != null) {
            try {
                getViewTreeObserver().removeOnDrawListener(mOnDrawListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mOnPreDrawListener != null) {
            try {
                getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 这里由于不需要实际显示此View，所以设为showWidth，showHeight，仅供渲染生成Bitmap使用
        setMeasuredDimension((int) showWidth, (int) showHeight);
    }

    public void onRemoveSelf() {
        // Does nothing when no listener is set.
        if (mOnSelfRemoveListener != null) {
            mOnSelfRemoveListener.onRemove();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new layout size overwrites showWidth/showHeight through onSizeGotten.
        onSizeGotten(w, h);
    }

    /**
     * Public so callers can supply the size directly. It marks the size as known and may fire the
     * render-size listener.
     */
    public void onSizeGotten(float width, float height) {
        isSizeGotten = true;
        showWidth = width;
        showHeight = height;
        checkRenderSizeComplete();
    }

    public void setAccessibilityDescription(String accessibilityDescription) {
        this.accessibilityDescription = accessibilityDescription;
    }

    public void setAnimationValue(int animation) {
        this.animation = animation;
    }

    public void setCoordinatePoint(CAdapterMapCoordinate coordinatePoint) {
        this.coordinatePoint = coordinatePoint;
    }

    public void setDirections(int directions) {
        this.directions = directions;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setImageLoadCompleteListener(ImageLoadCompleteListener imageLoadCompleteListener) {
        // Order matters: the listener is stored, then the subtree is scanned and hooked, then
        // checked immediately. With no images, or with images already tagged, the listener fires
        // within this call.
        this.mImageLoadCompleteListener = imageLoadCompleteListener;
        initImageLoadListener();
        checkImagesLoadStatus();
    }

    public void setOffset(CAdapterMapMarkerOffset offset) {
        this.offset = offset;
    }

    public void setOnMarkerClickListener(OnCRNMarkerClickListener onMarkerClickListener) {
        this.mOnCRNMarkerClickListener = onMarkerClickListener;
    }

    public void setOnRenderSizeCompleteListener(OnRenderSizeCompleteListener onRenderSizeCompleteListener) {
        this.mOnRenderSizeCompleteListener = onRenderSizeCompleteListener;
        // Checked at once, so if size and render are both already known, the listener fires within
        // this call.
        checkRenderSizeComplete();
    }

    public void setOnSelfRemoveListener(OnSelfRemoveListener onSelfRemoveListener) {
        this.mOnSelfRemoveListener = onSelfRemoveListener;
    }

    public void setPoiCollided(boolean poiCollided) {
        this.poiCollided = poiCollided;
    }

    /**
     * Takes effect at the next onMeasure, and a later onSizeChanged overwrites it.
     */
    public void setShowHeight(float showHeight) {
        this.showHeight = showHeight;
    }

    /**
     * Takes effect at the next onMeasure, and a later onSizeChanged overwrites it.
     */
    public void setShowWidth(float showWidth) {
        this.showWidth = showWidth;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
