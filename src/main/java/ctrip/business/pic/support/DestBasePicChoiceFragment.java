/*
 * Shows one album's photos in a grid and toggles them in the selection list owned by the listener,
 * keeping the bar's n/max count and the done buttons' clickable state up to date. Photos come from
 * the listener's ready list when it gives one, otherwise they load asynchronously from
 * AlbumManager by album id. mListener must be set before the view is created, since onCreateView
 * uses it at once.
 */
package ctrip.business.pic.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.media.FileUrls;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.task.IImageTaskCallback;
import ctrip.business.pic.listener.DestMultiPicChoiceListener;
import res.LayoutRes;
import res.ResId;

/**
 * One album's photos in a grid, for choosing up to the listener's limit into the picker's shared
 * selection; the bottom bar counts them. The listener sets up the title bar's back and cancel
 * buttons and what done does.
 */
public class DestBasePicChoiceFragment extends CtripBaseFragment {
    /**
     * Arguments key for the grid's title.
     */
    public static final String KEY_TITLE = "title";

    /** The title bar's and the bottom bar's views. */
    public static class TitleView {
        public View album_pic_title_back;
        public View album_pic_right;
        public TextView mChoiceDone;
        public View mPicBottom;
        public TextView mCountTv;
    }

    /**
     * Supplies the album id, the limit, the shared selection and the title bar's handlers.
     */
    protected DestMultiPicChoiceListener mListener;
    /**
     * The grid's backing list, filled either at once or when the album load arrives.
     */
    private final ArrayList<ImageInfo> images = new ArrayList<>();
    private TitleView titleView;
    private BaseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.common_dest_pic_choice, container, false);
        // over the album list, which must not take the taps
        view.setClickable(true);
        if (getArguments() != null) {
            ((TextView) view.findViewById(ResId.album_pic_title)).setText(getArguments().getString(KEY_TITLE));
        }
        titleView = new TitleView();
        titleView.album_pic_title_back = view.findViewById(ResId.album_pic_title_back);
        titleView.album_pic_right = view.findViewById(ResId.album_pic_right);
        titleView.mChoiceDone = view.findViewById(ResId.album_pic_done);
        titleView.mPicBottom = view.findViewById(ResId.album_pic_bottom);
        titleView.mCountTv = view.findViewById(ResId.album_pic_count);
        // Runs before showCount: setting click listeners makes the views clickable, and showCount
        // then turns done off again when nothing is picked.
        mListener.initClickListener(titleView, mListener.getDisplayName());
        showCount();

        GridView grid = view.findViewById(ResId.album_pic_gv);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public ImageInfo getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = convertView != null ? convertView : inflater.inflate(LayoutRes.common_dest_pic_choice_item, parent, false);
                final ImageInfo image = images.get(position);
                CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(image.allPath), (ImageView) cell.findViewById(ResId.album_pic_img));
                // The check mark is recomputed on each bind, so a recycled cell never keeps
                // another photo's mark.
                cell.findViewById(ResId.album_pic_check).setSelected(mListener.getSelectImgs().contains(image));
                // The listener is set again on each bind, so a recycled cell toggles the photo it
                // now shows.
                cell.setOnClickListener(v -> toggle(image));
                return cell;
            }
        };
        grid.setAdapter(adapter);

        ArrayList<ImageInfo> content = mListener.getImageContent();
        // A non-null list from the listener is shown as given, and no load starts.
        if (content != null) {
            images.addAll(content);
        } else {
            // The total count passed to postMedia is not used; only the list is shown.
            AlbumManager.getInstance().loadMedia(new AlbumConfig(), getActivity(), 0, mListener.getAlbumId(), new IImageTaskCallback() {
                @Override
                public boolean needFilter(String path) {
                    // Returning false keeps every path the load finds.
                    return false;
                }

                @Override
                public void postMedia(@Nullable ArrayList<ImageInfo> imageInfos, int count) {
                    if (imageInfos != null) {
                        images.addAll(imageInfos);
                        // Refreshes the grid after the asynchronous load, because the adapter was
                        // set up while the list was still empty.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        return view;
    }

    /** Checks a photo in or out of the selection; one over the limit is refused with a toast. */
    private void toggle(ImageInfo image) {
        ArrayList<ImageInfo> selected = mListener.getSelectImgs();
        // Membership uses ImageInfo equality, so the same photo opened again from another album is
        // found and removed.
        if (selected.contains(image)) {
            selected.remove(image);
        } else if (selected.size() >= mListener.getMaxPicNum()) {
            CommonUtil.showToast("最多只能选择" + mListener.getMaxPicNum() + "张照片");
            return;
        } else {
            selected.add(image);
        }
        // Redraws every cell so the check marks follow the change.
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        int count = mListener.getSelectImgs().size();
        titleView.mCountTv.setText(count + "/" + mListener.getMaxPicNum());
        // With nothing picked both done views stop taking taps; e.g. 0 of 9 shows "0/9" and done
        // is off.
        titleView.mChoiceDone.setClickable(count > 0);
        titleView.mPicBottom.setClickable(count > 0);
    }
}
