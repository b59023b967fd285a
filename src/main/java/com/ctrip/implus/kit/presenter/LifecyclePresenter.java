package com.ctrip.implus.kit.presenter;

import app.im.CiteSupportable;

/**
 * Lifecycle callbacks forwarded from the view to its presenter.
 */
public interface LifecyclePresenter<V extends CiteSupportable> {
	V getView();

	void onCreate();

	void onCreateView();

	void onResume();

	void onPause();

	void onDestroyView();

	void onDestroy();

	void onHiddenChanged(boolean hidden);

	void onStart();

	void onStop();
}
