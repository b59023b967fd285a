/*
 * Hosts the media selector widget as a fragment. It inflates the layout, looks up the selector
 * params by the id in its arguments, and hands them to the widget. Each IMediaSelectorOperation
 * call is forwarded to the widget and is silently dropped if the view was never created. The
 * lifecycle hooks log the permission data when the fragment pauses without the activity finishing,
 * and again when the activity is finishing, at which point the static params for this id are also
 * released.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.ctmediatools.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.mediatools.selector.SelectedMediaInfoListManager;
import ctrip.base.ui.mediatools.selector.listener.OnAlbumQueryResultListener;
import ctrip.base.ui.mediatools.selector.listener.OnLoadNexPageDataListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorParams;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorRefreshParams;

/**
 * 相册选择器fragment
 */
public class CTMediaListSelectorFragment extends CtripBaseFragment implements IMediaSelectorOperation {

    private CTMediaListSelectorWidget mSelectorWidget;
    /**
     * Key into the static params held by CTMediaListSelectorManager. It stays null when no
     * arguments were given, and is still passed to removeStaticParams on destroy.
     */
    private String mParamsId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_media_tools_selector_fragment, container, false);
        mSelectorWidget = rootView.findViewById(R.id.media_selector_widget);
        // Lets the widget make its permission requests through this fragment.
        mSelectorWidget.setNeedPermissionsFragment(this);
        if (getArguments() != null) {
            mParamsId = getArguments().getString("selector_params_id");
            CTMediaSelectorParams params = CTMediaListSelectorManager.getParamsById(mParamsId);
            // If no params are stored for the id, setParams is not called at all.
            if (params != null) {
                mSelectorWidget.setParams(params);
            }
        }
        return rootView;
    }

    /**
     * Runs only from onDestroy, and only while the activity is finishing.
     */
    private void onActivityWillDestroy() {
        if (mSelectorWidget != null) {
            mSelectorWidget.logResultPermissionDataInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skips logging while the activity is finishing, because onDestroy logs that case instead.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mSelectorWidget != null) {
                mSelectorWidget.logResultPermissionDataInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Params are dropped only when the activity itself is going away, not when the fragment is
        // destroyed while the activity stays alive or is being recreated.
        if (getActivity() != null && getActivity().isFinishing()) {
            CTMediaListSelectorManager.removeStaticParams(mParamsId);
            onActivityWillDestroy();
        }
        // Widget teardown runs after the params cleanup and before super.onDestroy.
        if (mSelectorWidget != null) {
            mSelectorWidget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public SelectedMediaInfoListManager getSelectedMediaManager() {
        if (mSelectorWidget != null) {
            return mSelectorWidget.getSelectedMediaManager();
        }
        // Returns null before onCreateView has run, so callers must check for null.
        return null;
    }

    /**
     * This and the methods below become no-ops while the widget is null.
     */
    @Override
    public void queryAlbumList(OnAlbumQueryResultListener listener) {
        if (mSelectorWidget != null) {
            mSelectorWidget.queryAlbumList(listener);
        }
    }

    @Override
    public void loadAlbum(CTMediaSelectorAlbumInfo albumInfo) {
        if (mSelectorWidget != null) {
            mSelectorWidget.loadAlbum(albumInfo);
        }
    }

    @Override
    public void forbiddenScroll(boolean forbidden) {
        if (mSelectorWidget != null) {
            mSelectorWidget.forbiddenScroll(forbidden);
        }
    }

    @Override
    public void loadNexPage(CTMediaSelectorGroupType groupType, OnLoadNexPageDataListener listener) {
        if (mSelectorWidget != null) {
            mSelectorWidget.loadNexPage(groupType, listener);
        }
    }


    @Override
    public void setCurrentItem(CTMediaSelectorGroupType groupType) {
        if (mSelectorWidget != null) {
            mSelectorWidget.setCurrentItem(groupType);
        }
    }

    @Override
    public void setListContentMarginBottom(int height) {
        if (mSelectorWidget != null) {
            mSelectorWidget.setListContentMarginBottom(height);
        }
    }

    @Override
    public void setSelectorContentHeight(int height) {
        if (mSelectorWidget != null) {
            mSelectorWidget.setSelectorContentHeight(height);
        }
    }

    @Override
    public void onMediaSelectComplete() {
        if (mSelectorWidget != null) {
            mSelectorWidget.onMediaSelectComplete();
        }
    }

    @Override
    public void refreshCollections(CTMediaSelectorRefreshParams refreshParams) {
        if (mSelectorWidget != null) {
            mSelectorWidget.refreshCollections(refreshParams);
        }
    }

    @Override
    public void reload() {
        if (mSelectorWidget != null) {
            mSelectorWidget.reload();
        }
    }
}
