/*
 * Ties a presenter's lifecycle to the fragment. onCreate builds the presenter first and then the
 * view, attaches the view when the presenter is a BasePresenter, and calls the presenter's
 * onCreate. Each later lifecycle callback is forwarded after the fragment's own super call, while
 * the two teardown callbacks forward before it. Every forward is skipped when createPresenter
 * returned null.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.presenter.BasePresenter;
import com.ctrip.implus.kit.presenter.LifecyclePresenter;

import app.im.CiteSupportable;

/**
 * A kit page with a presenter: the page builds its presenter and view in onCreate, attaches them
 * and forwards its lifecycle to the presenter; the view is detached in onDestroy.
 */
public abstract class MVPBaseFragment<P extends LifecyclePresenter<V>, V extends CiteSupportable> extends BaseFragment {

    protected P mPresenter;
    protected V mView;

    protected abstract V createView();

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mView = createView();
        // Only BasePresenter instances get the view attached; other LifecyclePresenter
        // implementations receive lifecycle calls only.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<V>) mPresenter).attachView(mView);
        }
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPresenter != null) {
            mPresenter.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        // Forwarded before super, so the presenter runs while the fragment's views still exist.
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Detached after the presenter's onDestroy, so the view is still attached during that
        // call.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter<?>) mPresenter).detachView();
        }
        super.onDestroy();
    }
}
