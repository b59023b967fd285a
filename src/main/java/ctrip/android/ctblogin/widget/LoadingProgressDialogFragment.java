/*
 * Frameless loading dialog that showLoading adds through a transaction placed on the back stack.
 * The fragment keeps the back-stack id that commit returns, and both dismiss paths pop that entry
 * before the usual dismissal, so the back stack does not keep a stale loading entry.
 */
package ctrip.android.ctblogin.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.ctblogin.R;
import ctrip.foundation.util.StringUtil;

public class LoadingProgressDialogFragment extends DialogFragment {

    /**
     * -1 means there is no back-stack entry to pop. Otherwise it holds the id returned by the
     * commit.
     */
    private int backStackId = -1;

    public LoadingProgressDialogFragment() {

    }

    public static LoadingProgressDialogFragment getInstance(Bundle bundle) {

        LoadingProgressDialogFragment loadingFragment = new LoadingProgressDialogFragment();
        loadingFragment.setArguments(bundle);
        return loadingFragment;
    }

    /**
     * Returns null when fragmentManager is null. Content that is null or empty is not stored, so
     * the arguments then lack the "content" key.
     */
    public static LoadingProgressDialogFragment showLoading(FragmentManager fragmentManager,
                                                            String tag, String content) {
        LoadingProgressDialogFragment loadingDialogFragment = null;
        if (fragmentManager == null) {
            return loadingDialogFragment;
        }
        Bundle args = new Bundle();

        if (!StringUtil.emptyOrNull(content)) {
            args.putString("content", content);
        }
        loadingDialogFragment = LoadingProgressDialogFragment.getInstance(args);
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(loadingDialogFragment, tag);
            transaction.addToBackStack(tag);
            // commitAllowingStateLoss still commits after state is saved. If the transaction
            // throws IllegalStateException, the new fragment is still returned but was not added,
            // and backStackId stays -1.
            loadingDialogFragment.backStackId = transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return loadingDialogFragment;
    }

    @Override
    public void dismiss() {
        popBackStackEntry();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        popBackStackEntry();
        super.dismissAllowingStateLoss();
    }

    private void popBackStackEntry() {
        FragmentManager manager = getFragmentManager();
        // Skipped once state is saved, since a plain popBackStack would then throw. Resetting to
        // -1 keeps a second dismiss from popping again.
        if (backStackId >= 0 && manager != null && !manager.isStateSaved()) {
            manager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the style is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LoadingProcessDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.best_login_process_load_layout, container, false);
    }
}
