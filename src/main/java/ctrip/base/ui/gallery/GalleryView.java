/*
 * Shows a list of ImageItem pages in a ViewPager2, with a header above and an index, dots, title
 * and description below. initData copies the option's items into mItems, which PageAdapter and the
 * current-item lookups read; each page loads its picture once and keeps a copy in mBitmaps for
 * later binds and for the long-press dialog. Selecting a page refreshes the header and texts
 * through showItemInfo and reports a move into another groupId. Closing goes to the
 * GroupChangeListener when one is set, otherwise it finishes the enclosing Activity.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.base.ui.gallery.view.GalleryHeadOperationView;
import ctrip.base.ui.gallery.view.GalleryHeadView;
import ctrip.base.ui.gallery.view.GalleryPageControlIndicatorView;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;

/**
 * A full-screen gallery: the images page sideways, the header carries close, download, share and
 * custom buttons, and below the images stand the index ("2/5") or the page dots, the title and
 * the description. A long press offers saving, sharing and the QR code found in the image. A video
 * item shows its cover.
 */
public class GalleryView extends FrameLayout {

    public interface GalleryClickListener {
        void onCalleryClick();
    }

    /**
     * The settings initData takes; the view keeps this object and reads its listeners and hideQR
     * only when they fire, so later changes to those fields take effect.
     */
    public static class GalleryOption {
        public ArrayList<ImageItem> arrayList;
        public View thumbView;
        public int position;
        public String buName;
        public boolean isShowLeftBackButton;
        public boolean needHideShareBtn;
        public boolean needHideTopDowloadBtn;
        public Bitmap rightCustomBitmap;
        public Bitmap rightFrontImage;
        public JSONArray shareDataListJSONArray;
        public boolean hideIndexIndicator;
        public CTVideoPlayerModel.DescribeStyleEnum describeStyle;
        public Map logExtra;
        public boolean showPageControl;
        public boolean hideQR;
        public GalleryClickListener listener;
        public Gallery.OnDescriptionClickListener descriptionClickListener;
        public Gallery.OnRightCustomClickListener rightCustomClickListener;
        public Gallery.OnShareClickListener shareClickListener;
    }

    private final ViewPager2 mViewPager;
    private final GalleryHeadView mHeadView;
    private final TextView mIndexTv;
    private final TextView mNameTv;
    private final TextView mDescriptionTv;
    private final GalleryPageControlIndicatorView mPageControlView;
    /**
     * Page order: index i here is ViewPager2 page i, so it changes only together with an adapter
     * notification.
     */
    private final List<ImageItem> mItems = new ArrayList<>();
    /**
     * Loaded pictures keyed by the item object; ImageItem has no equals or hashCode of its own, so
     * two items with the same URL are cached separately.
     */
    private final Map<ImageItem, Bitmap> mBitmaps = new HashMap<>();
    private final PageAdapter mAdapter = new PageAdapter();
    private GalleryOption mOption;
    private GroupChangeListener mGroupChangeListener;
    private GalleryCloseAnimalStartListener mCloseAnimalStartListener;
    /**
     * When set, finishing the Activity runs without a transition animation.
     */
    private boolean mNoAnimaForActivity;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager2(context);
        // The adapter is attached while mItems is still empty; pages appear only after initData.
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeadView = new GalleryHeadView(context);
        addView(mHeadView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setPadding(30, 20, 30, 40);
        mIndexTv = text(context, 15);
        mNameTv = text(context, 16);
        mDescriptionTv = text(context, 13);
        mPageControlView = new GalleryPageControlIndicatorView(context);
        // Hidden until an option with showPageControl turns it on.
        mPageControlView.setVisibility(GONE);
        bottom.addView(mIndexTv);
        bottom.addView(mPageControlView);
        bottom.addView(mNameTv);
        bottom.addView(mDescriptionTv);
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Reports the page on screen at tap time, with its item.
        mDescriptionTv.setOnClickListener(v -> {
            if (mOption != null && mOption.descriptionClickListener != null) {
                mOption.descriptionClickListener.onDescriptionClick(new GalleryCallbackModel(getCurrentIndex(), getCurrentImageItem()));
            }
        });
        // The header's close action goes through the same path as any other close.
        mHeadView.setOnGalleryHeadListener(this::closeCurrentViewAnimal);
        mHeadView.setOnClickHeadOperationListener(new GalleryHeadOperationView.OnClickHeadOperationListener() {
            @Override
            public void onClickCustomBtnListener(ImageItem imageItem) {
                if (mOption != null && mOption.rightCustomClickListener != null) {
                    mOption.rightCustomClickListener.OnClickListener(new GalleryCallbackModel(getCurrentIndex(), imageItem));
                }
            }

            @Override
            public void onClickRightFrontBtnListener(ImageItem imageItem) {
            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // The item of the previous selection, kept across callbacks; the first selection has
            // none, so it never counts as a group change.
            private ImageItem lastItem;

            @Override
            public void onPageSelected(int position) {
                ImageItem item = mItems.get(position);
                // For example, moving from an item with groupId 1 to one with groupId 2 calls
                // onScrollToNextGroup(2, item, position); paging on inside group 2 does not.
                boolean groupChanged = lastItem != null
                        && lastItem.groupId != item.groupId;
                lastItem = item;
                showItemInfo(position);
                if (groupChanged && mGroupChangeListener != null) {
                    mGroupChangeListener.onScrollToNextGroup(item.groupId, item, position);
                }
            }
        });
    }

    private static TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sp);
        return tv;
    }

    /**
     * Takes a non-null option, replaces whatever the gallery showed before, and publishes
     * option.buName as Gallery.galleryBusinessCode.
     */
    public void initData(GalleryOption option) {
        mOption = option;
        Gallery.galleryBusinessCode = option.buName;
        mItems.clear();
        if (option.arrayList != null) {
            // The items are copied, so later changes to option.arrayList do not reach the pages.
            mItems.addAll(option.arrayList);
        }
        mAdapter.notifyDataSetChanged();
        // The dots replace the text index: with showPageControl the index is hidden even when
        // hideIndexIndicator is false.
        mIndexTv.setVisibility(option.hideIndexIndicator || option.showPageControl ? GONE : VISIBLE);
        mPageControlView.setVisibility(option.showPageControl ? VISIBLE : GONE);
        // Clamps the start page: position 7 with 5 items gives 4, -3 gives 0, and an empty list
        // gives 0, which showItemInfo then ignores.
        int position = Math.max(0, Math.min(option.position, mItems.size() - 1));
        // false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(position, false);
        // The texts are filled here directly instead of being left to a page callback.
        showItemInfo(position);
    }

    private void showItemInfo(int position) {
        // Out-of-range positions, such as 0 on an empty list, leave the texts as they were.
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        ImageItem item = mItems.get(position);
        if (mOption != null) {
            mHeadView.setHeadInfoData(mOption, item);
        }
        // An item that knows its group counts within the group; otherwise within the whole list.
        if (item.groupCount > 0) {
            // itemIdInGroup is zero-based like position: itemIdInGroup 2 with groupCount 4 shows
            // "3/4", while without a group count page 7 of 10 items shows "8/10".
            setViewText(item.itemIdInGroup, item.groupCount, item.name, item.description);
        } else {
            setViewText(position, mItems.size(), item.name, item.description);
        }
        // The dots always count the whole list, even when the text index counts within a group.
        mPageControlView.setPointCount(mItems.size());
        mPageControlView.updateSelectedIndex(position);
    }

    /** Shows "index + 1 / count" with the image's title and description. */
    public void setViewText(int index, int count, String name, String description) {
        mIndexTv.setText((index + 1) + "/" + count);
        mNameTv.setText(name);
        // An empty or null title or description takes no space.
        mNameTv.setVisibility(name == null || name.isEmpty() ? GONE : VISIBLE);
        mDescriptionTv.setText(description);
        mDescriptionTv.setVisibility(description == null || description.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * The listener set here hears group changes and also takes over closing; see
     * closeCurrentViewAnimal.
     */
    public void setOnLoadMoreListener(GroupChangeListener listener) {
        mGroupChangeListener = listener;
    }

    /** Told as the gallery starts to close, before the close itself. */
    public interface GalleryCloseAnimalStartListener {
        void onStartClose();
    }

    public void setCloseAnimalStartListener(GalleryCloseAnimalStartListener listener) {
        mCloseAnimalStartListener = listener;
    }

    /** Shows the pages and the header again (after finishPageViewWithNoAnim or landscape). */
    public void setAllViewsVisible() {
        mViewPager.setVisibility(VISIBLE);
        mHeadView.setVisibility(VISIBLE);
    }

    public void setNoAnimaFroActivity() {
        mNoAnimaForActivity = true;
    }

    /**
     * Moves the header down by height pixels; negative values become 0, and requestLayout applies
     * the new margin.
     */
    public void setHeadOffsetHeight(int height) {
        ((LayoutParams) mHeadView.getLayoutParams()).topMargin = Math.max(height, 0);
        mHeadView.requestLayout();
    }

    /** In landscape the image takes the whole screen and the header steps aside. */
    public void onOrientationChanged(boolean isLandscape) {
        mHeadView.setVisibility(isLandscape ? GONE : VISIBLE);
    }

    public boolean isViewPagerVisiableNew() {
        return mViewPager.getVisibility() == VISIBLE;
    }

    /**
     * Hides only the pages; the header and lower texts stay until setAllViewsVisible.
     */
    public void finishPageViewWithNoAnim() {
        mViewPager.setVisibility(GONE);
    }

    /** Closes the gallery: the host hears it, or else the page holding the gallery finishes. */
    public void closeCurrentViewAnimal() {
        // The start listener always hears first, whichever way the close then goes.
        if (mCloseAnimalStartListener != null) {
            mCloseAnimalStartListener.onStartClose();
        }
        // With a group listener the host owns the close: it gets the current index and item, and
        // no Activity is finished here.
        if (mGroupChangeListener != null) {
            mGroupChangeListener.onCloseGallery(getCurrentIndex(), getCurrentImageItem());
            return;
        }
        Activity activity = CTVideoPlayerUtil.scanForActivity(getContext());
        if (activity != null) {
            activity.finish();
            // overridePendingTransition(0, 0) right after finish drops the exit animation.
            if (mNoAnimaForActivity) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /** Nothing of the gallery's own takes the back key; the host closes it. */
    public boolean onBackPressd() {
        return false;
    }

    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    public ImageItem getCurrentImageItem() {
        int index = getCurrentIndex();
        // null when the list is empty or the pager index runs past it.
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public int getRelCellCount() {
        return mItems.size();
    }

    /** Puts images before the current ones; the image on screen stays on screen. */
    public void returnLeftData(List<ImageItem> list) {
        // Keeps the same image on screen: with current index 2 and 3 new items, the insertion is
        // announced and the pager moves to 5, where the old image now sits.
        int current = getCurrentIndex();
        mItems.addAll(0, list);
        mAdapter.notifyItemRangeInserted(0, list.size());
        mViewPager.setCurrentItem(current + list.size(), false);
        showItemInfo(getCurrentIndex());
    }

    public void returnRightData(List<ImageItem> list) {
        // New items go after the last one, so the current index and image stay; showItemInfo
        // refreshes the count, e.g. "3/5" becomes "3/8" after three more for items without a group
        // count.
        int start = mItems.size();
        mItems.addAll(list);
        mAdapter.notifyItemRangeInserted(start, list.size());
        showItemInfo(getCurrentIndex());
    }

    /** Video items show their covers here, so there is no playback to resume or pause. */
    public void switchToForegroundPlay() {
    }

    public void switchToBackgroundPause() {
    }

    /**
     * Drops the cached pictures and all pages; initData can fill the view again.
     */
    public void release() {
        mBitmaps.clear();
        mItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the picture URL: a video's cover first, then the large image, then the small one; the
     * result is null when all three are missing.
     */
    private static String urlOf(ImageItem item) {
        if (item.videoPlayerModelParams != null && item.videoPlayerModelParams.coverImageUrl != null) {
            return item.videoPlayerModelParams.coverImageUrl;
        }
        return item.largeUrl != null ? item.largeUrl : item.smallUrl;
    }

    /**
     * One full-size ImageView per item, built in code; views are recycled between positions.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ImageView imageView = (ImageView) holder.itemView;
            final ImageItem item = mItems.get(position);
            // The tag marks which item this recycled view shows now; a load that finishes later
            // checks it.
            imageView.setTag(item);
            // A page seen before reuses its copy without loading again.
            Bitmap loaded = mBitmaps.get(item);
            if (loaded != null) {
                imageView.setImageBitmap(loaded);
            } else {
                // Clears the previous item's picture from a reused view while loading.
                imageView.setImageDrawable(null);
                CtripImageLoader.getInstance().loadBitmap(urlOf(item), new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, ImageView view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView view, Throwable cause) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap) {
                        // The loader's bitmap lives only during this call, so the page keeps a copy.
                        final Bitmap copy = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
                        // post runs the update on the view's UI thread, where mBitmaps is also
                        // read; the copy is cached even when the view has moved on, and the tag
                        // check keeps it off a view now showing another item.
                        imageView.post(() -> {
                            mBitmaps.put(item, copy);
                            if (imageView.getTag() == item) {
                                imageView.setImageBitmap(copy);
                            }
                        });
                    }
                });
            }
            imageView.setOnClickListener(v -> {
                if (mOption != null && mOption.listener != null) {
                    mOption.listener.onCalleryClick();
                }
            });
            // The QR code is looked for only where the page allows it.
            imageView.setOnLongClickListener(v -> mHeadView.onLongClickDialog(
                    mOption != null && mOption.hideQR ? null : mBitmaps.get(item), false));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
