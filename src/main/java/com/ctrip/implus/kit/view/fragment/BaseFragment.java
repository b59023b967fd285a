package com.ctrip.implus.kit.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.BackHandlerInterface;
import com.ctrip.implus.kit.manager.FragmentHelper;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.util.Map;

import im.sdk.IMPlusClient;

/**
 * Base of the IM kit's pages. The host activity, when it keeps a fragment stack
 * (BackHandlerInterface), learns of each page that attaches and of each that dismisses itself.
 * Pages find their title bar (tv_title, iv_back) and loading layout (pb_loading, tv_loading_tip)
 * in their own view.
 */
public class BaseFragment extends Fragment {

    private View loadingLayout;
    /**
     * The title bar's title and its menu area (ll_menu_content), once initToolbar has run.
     */
    protected TextView title;
    protected LinearLayout menuView;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setCurrentFragment(this);
        }
    }

    /**
     * The page code for trace logs; pages without one return "".
     */
    protected String generatePageCode() {
        return "";
    }

    /**
     * What the trace logs add about this page; pages without any return null.
     */
    protected Map<String, Object> generatePageInfo() {
        return null;
    }

    /**
     * Tag and back-stack name of this page: unique per instance.
     */
    public String generateTag() {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    protected <T extends View> T $(View root, int id) {
        return FindViewUtils.findView(root, id);
    }

    public Context getAppContext() {
        return ContextHolder.getContext() != null ? ContextHolder.getContext() : getContext().getApplicationContext();
    }

    public FragmentActivity getAttachActivity() {
        return getActivity();
    }

    protected boolean checkActivityExist(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    protected boolean isInitSuccess(Context context) {
        return IMPlusClient.getInstance().isInitialized();
    }

    protected void initToolbar(String title, boolean showBack) {
        View root = getView();
        TextView tvTitle = $(root, R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        this.title = tvTitle;
        menuView = $(root, R.id.ll_menu_content);
        View back = $(root, R.id.iv_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onBackPressed()) {
                        dismissSelf();
                    }
                }
            });
        }
    }

    protected void updateTitle(String title) {
        TextView tvTitle = $(getView(), R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Returns true when the page consumed the back press; by default the page leaves (dismissSelf).
     */
    public boolean onBackPressed() {
        return dismissSelf();
    }

    /**
     * Leaves the page: through the host's fragment stack where it keeps one, else straight from
     * the fragment manager.
     */
    public boolean dismissSelf() {
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).removeCurrentFragment(this, true);
        } else if (getFragmentManager() != null) {
            FragmentHelper.removeFragment(getFragmentManager(), this);
        }
        return true;
    }

    protected void addFragment(BaseFragment fragment, BaseFragment parent) {
        if (getFragmentManager() != null) {
            FragmentHelper.addFragment(getFragmentManager(), fragment, parent, true, true);
        }
    }

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, this);
    }

    protected void addFragmentWithBottomInAnim(BaseFragment fragment, BaseFragment parent) {
        if (getFragmentManager() != null) {
            FragmentHelper.addFragment(getFragmentManager(), fragment, parent, true, false);
        }
    }

    /**
     * id 0 leaves the page without a loading layout, so the show/hide calls do nothing.
     */
    protected void initLoadingLayout(int id) {
        loadingLayout = id == 0 ? null : $(getView(), id);
    }

    private void showLoadingLayout(boolean loading, String tip) {
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        View progress = $(loadingLayout, R.id.pb_loading);
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        TextView tvTip = $(loadingLayout, R.id.tv_loading_tip);
        if (tvTip != null) {
            tvTip.setText(tip == null ? "" : tip);
            tvTip.setVisibility(tip == null ? View.GONE : View.VISIBLE);
        }
    }

    protected void showLoadingLayoutLoading() {
        showLoadingLayout(true, null);
    }

    protected void showLoadingLayoutNoData() {
        showLoadingLayout(false, getString(R.string.key_implus_no_information));
    }

    protected void showLoadingLayoutNoData(String tip) {
        showLoadingLayout(false, tip);
    }

    protected void showLoadingLayoutError(int code) {
        showLoadingLayout(false, getString(R.string.key_implus_load_failed) + " (" + code + ")");
    }

    protected void hideLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void showToast(String text) {
        ToastUtils.showShortToast(getContext(), text);
    }

    public void showProgressDialog(String text) {
        if (!checkActivityExist(getActivity())) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
