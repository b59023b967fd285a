/*
 * Shows the listener's images in a ViewPager2, one fitted ImageView per page, opening at the
 * listener's position. Ticks are kept in the AlbumConfig of the hosting PicSelectActivity. Each
 * toggle refreshes the title and check badge, then tells the grid which row changed. The
 * original-image box reports to its own listener. Paging onto the last loaded image asks the
 * listener for more, and refreshImages redraws the pager once the list has grown. Dismissing
 * removes the fragment and then calls onDismiss.
 */
package ctrip.business.pic.album.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImageInfo;

/**
 * The large view of the picker's photos over the grid: swipe through them, tick one in or out of
 * the checked photos (within the count limit) and choose the original image.
 */
public class PicPreViewFragment extends Fragment {

    /**
     * Told each time the user ticks or unticks the original-image box in this preview.
     */
    public interface OnOriginCheckedStateChangedListener {
        void onOriginStateChanged(boolean isChecked);
    }

    private PicPreViewListener mListener;
    private OnOriginCheckedStateChangedListener mOriginListener;
    private ViewPager2 mViewPager;
    private TextView mTitle;
    private TextView mCheck;

    public void setPicPreViewListener(PicPreViewListener listener) {
        mListener = listener;
    }

    public void setOnOriginCheckedStateChangedListener(OnOriginCheckedStateChangedListener listener) {
        mOriginListener = listener;
    }

    private AlbumConfig getAlbumConfig() {
        // Ticks are stored in the activity's config, which the grid shares. Outside that activity,
        // a new AlbumConfig is made on every call.
        return getActivity() instanceof PicSelectActivity ? ((PicSelectActivity) getActivity()).getAlbumConfig() : new AlbumConfig();
    }

    private ArrayList<ImageInfo> getImages() {
        // The result is not null: a missing listener or list gives an empty list, and the adapter
        // then shows no pages.
        return mListener != null && mListener.getImages() != null ? mListener.getImages() : new ArrayList<ImageInfo>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_pic_preview_fragment, container, false);
        mTitle = view.findViewById(R.id.pic_preview_title);
        mCheck = view.findViewById(R.id.pic_preview_check);
        view.findViewById(R.id.pic_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        CheckBox originCheck = view.findViewById(R.id.pic_preview_origin_check);
        originCheck.setVisibility(getAlbumConfig().isShowOriginImageAction() ? View.VISIBLE : View.GONE);
        // The initial state comes from the "origin_image_state" argument, and is false without
        // arguments. It is set before the listener is attached, so this first state isn't reported
        // back.
        originCheck.setChecked(getArguments() != null && getArguments().getBoolean("origin_image_state"));
        originCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOriginListener != null) {
                    mOriginListener.onOriginStateChanged(isChecked);
                }
            }
        });
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        mViewPager = view.findViewById(R.id.pic_preview_pager);
        // The adapter reads the listener's list on every call, so refreshImages sees images that
        // were added to it.
        mViewPager.setAdapter(new PreviewAdapter());
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                refreshState();
                // The next page of the album loads when the last loaded photo is reached.
                if (mListener != null && position == getImages().size() - 1 && getImages().size() < mListener.getImageCount()) {
                    mListener.onLoadMore();
                }
            }
        });
        // A negative position falls back to the first page. setCurrentItem runs without smooth
        // scrolling, so the preview opens directly on that photo.
        int position = mListener != null ? mListener.getImagePosition() : 0;
        mViewPager.setCurrentItem(Math.max(0, position), false);
        // This explicit refresh is needed when the opening page is the first one: setCurrentItem
        // then changes nothing, and no page callback runs.
        refreshState();
        if (mListener != null) {
            mListener.onShowing();
        }
        return view;
    }

    /**
     * The grid row of a photo: its index, after the camera cell when that is shown.
     */
    private int gridPosition(ImageInfo imageInfo, int index) {
        // Computed once and cached in the ImageInfo; a position already set (not -1) is kept.
        // Example: index 4 gives 5 with the camera cell shown and 4 with it hidden.
        if (imageInfo.position == -1) {
            imageInfo.position = index + (getAlbumConfig().isHideTakePhoto() ? 0 : 1);
        }
        return imageInfo.position;
    }

    private void toggleCurrent() {
        int index = mViewPager.getCurrentItem();
        // The pager can sit past the list if the list has shrunk; there is nothing to toggle then.
        if (index < 0 || index >= getImages().size()) {
            return;
        }
        ImageInfo imageInfo = getImages().get(index);
        AlbumConfig albumConfig = getAlbumConfig();
        // A ticked photo is unticked. Any other photo is ticked only while the count is below the
        // max. Example: with a max of 9 and 9 ticked, the limit toast shows 9 and nothing changes.
        if (albumConfig.hasContains(imageInfo)) {
            albumConfig.removeImage(imageInfo);
        } else if (albumConfig.checkedImages.size() >= albumConfig.getMaxCount()) {
            String text = MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSpportMaxNumData());
            // The language text is a format string that takes the max count.
            CTMediaToolsExternalApiProvider.showToast(String.format(text, albumConfig.getMaxCount()));
            return;
        } else {
            albumConfig.checkedImages.add(imageInfo);
        }
        refreshState();
        if (mListener != null) {
            // The grid is told the photo's grid row, counting the camera cell, not its pager
            // index.
            mListener.itemClick(gridPosition(imageInfo, index));
        }
    }

    private void refreshState() {
        int index = mViewPager.getCurrentItem();
        // The title's total is the larger of the listener's count and the loaded size, so it can
        // read e.g. "3/120" before all pages have loaded.
        int count = mListener != null ? Math.max(mListener.getImageCount(), getImages().size()) : getImages().size();
        mTitle.setText((index + 1) + "/" + count);
        if (index >= 0 && index < getImages().size()) {
            // A positive number from the config marks a ticked photo, and the badge shows it.
            // Otherwise the badge is left empty and unselected.
            int number = getAlbumConfig().getSelectorNumber(getImages().get(index));
            mCheck.setText(number > 0 ? String.valueOf(number) : "");
            mCheck.setSelected(number > 0);
        }
    }

    public void refreshImages() {
        // Does nothing until onCreateView has set the pager.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
            refreshState();
        }
    }

    public void onRemoveCheckedImageItem(ImageInfo imageInfo) {
        // Any removal redraws every page and the state; the removed item itself isn't used.
        refreshImages();
    }

    private void dismiss() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    private class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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
            ImageInfo imageInfo = getImages().get(position);
            // An edited copy is shown in place of the original when editPath is set.
            String path = imageInfo.editPath != null ? imageInfo.editPath : imageInfo.allPath;
            CtripImageLoader.getInstance().displayImage(CTMediaToolsUtil.getLocalImgUrl(path), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return getImages().size();
        }
    }
}
