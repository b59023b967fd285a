/*
 * Shows a title bar over the list of albums loaded from AlbumManager. Tapping an album stacks a
 * grid fragment from the subclass's getPicChoiceFragment on the parent fragment manager, and every
 * grid is given the same selectImgs list, so picks build up across albums. The camera button
 * starts the system camera and passes a non-empty photo path to the subclass's cameraCallBack.
 * Progress views are forwarded to the hosting activity only when it is an AlbumBaseActivity.
 */
package ctrip.business.pic.support;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.ui.base.AlbumBaseActivity;
import ctrip.business.pic.fragment.ExtendDestMultiPicChoiceFragment;
import res.LayoutRes;
import res.ResId;

/**
 * The older album picker's first page: a title bar (cancel, title, camera) over the list of the
 * media store's albums. Tapping an album stacks the photo grid that getPicChoiceFragment gives,
 * sharing one selection; the camera button shoots with the device's camera and hands the photo to
 * cameraCallBack.
 */
public abstract class BaseAlbumFragment extends CtripBaseFragment {
    protected View itinerary_title_view;
    protected TextView itinerary_title_text;
    protected TextView itinerary_left_text;
    protected View itinerary_right;
    protected ImageView itinerary_right_icon;
    /**
     * One list shared by this page and every album grid it opens; each grid adds to and removes
     * from it directly.
     */
    protected final ArrayList<ImageInfo> selectImgs = new ArrayList<>();

    /**
     * Called only with a non-empty path; a cancelled or empty shot never reaches it.
     */
    public abstract void cameraCallBack(String path);

    /**
     * message is the album's id and fragTag is the tag the grid is added under.
     */
    public abstract ExtendDestMultiPicChoiceFragment getPicChoiceFragment(int message, ArrayList<ImageInfo> selectImgs, BaseAlbumFragment frag, String fragTag);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built by initView without a previous root view.
        return initView(null, container, savedInstanceState);
    }

    public View initView(View rootView, ViewGroup parent, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.common_gs_itinerary_album, parent, false);
        itinerary_title_view = view.findViewById(ResId.itinerary_title_view);
        itinerary_title_text = view.findViewById(ResId.itinerary_title_text);
        itinerary_left_text = view.findViewById(ResId.itinerary_left_text);
        itinerary_right = view.findViewById(ResId.itinerary_right);
        itinerary_right_icon = view.findViewById(ResId.itinerary_right_icon);
        // Cancel closes the whole hosting activity, not just this page.
        itinerary_left_text.setOnClickListener(v -> finishCurrentActivity());
        itinerary_right.setOnClickListener(v -> startCamera());
        final ListView list = view.findViewById(ResId.itinerary_album_list);
        // The albums load asynchronously; the adapter and the tap handler are set only once the
        // list arrives.
        AlbumManager.getInstance().loadAlbum(new AlbumConfig(), getActivity(), false, new IAlbumTaskCallback() {
            @Override
            public void postAlbumList(final LinkedList<AlbumInfo> albumList) {
                // The result can arrive after the fragment is detached, and then the views are
                // left alone.
                if (getActivity() == null) {
                    return;
                }
                list.setAdapter(new AlbumAdapter(getActivity(), albumList));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                        // position indexes the same list the adapter shows, so it maps to the
                        // tapped album.
                        showAlbum(albumList.get(position));
                    }
                });
            }
        });
        return view;
    }

    private void showAlbum(AlbumInfo album) {
        // The tag holds the album id, so each album's grid gets its own tag.
        String tag = "pic_choice_" + album.id;
        ExtendDestMultiPicChoiceFragment fragment = getPicChoiceFragment(album.id, selectImgs, this, tag);
        Bundle args = new Bundle();
        // An album with no display name gets a fixed default title.
        args.putString(DestBasePicChoiceFragment.KEY_TITLE, TextUtils.isEmpty(album.displayName) ? "所有相片" : album.displayName);
        fragment.setArguments(args);
        // Added on top, not replaced, so the album list stays underneath and back returns to it.
        CtripFragmentExchangeController.addFragment(getParentFragmentManager(), fragment, tag);
    }

    public void startCamera() {
        AlbumFilterConfig config = new AlbumFilterConfig();
        // Asks for the device's own camera app rather than an in-app camera.
        config.setSystemCamera(true);
        CameraStartManager.start(getActivity(), config, new CameraFilterCallback() {
            @Override
            public void onResult(TakePhotoResultInfo info) {
                String path = info == null ? null : info.getCameraImagePath();
                // A missing result or an empty path is dropped without notice.
                if (!TextUtils.isEmpty(path)) {
                    cameraCallBack(path);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void finishCurrentActivity() {
        // Does nothing once the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showProcessView(boolean cancelable, String tag, boolean showMask, boolean showLoading, boolean blockTouch, String text, View.OnClickListener cancelListener) {
        // Does nothing on any host that is not an AlbumBaseActivity.
        if (getActivity() instanceof AlbumBaseActivity) {
            ((AlbumBaseActivity) getActivity()).showProcessView(cancelable, tag, showMask, showLoading, blockTouch, text, cancelListener);
        }
    }

    public void removeProcessView() {
        // Like showProcessView, a no-op on other hosts.
        if (getActivity() instanceof AlbumBaseActivity) {
            ((AlbumBaseActivity) getActivity()).removeProcessView();
        }
    }
}
