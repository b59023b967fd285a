/*
 * Routes string actions sent through the bus to app features: opening a web page container with or
 * without its navigation bar, returning the main activity class, registering the device push token
 * with the user's request headers, initializing the hybrid layer, logging out, and closing every
 * activity. Only doDataJob does any work; the URL job returns null and both asynchronous entry
 * points are empty, so callers of those get no result or callback.
 */
package com.ctrip.ctbeston.bus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.webview.H5ActionUtils;
import com.ctrip.ctbeston.webview.H5Model;

import ctrip.android.bus.BusObject;
import ctrip.common.MainApplication;

import hybrid.HybridSetup;

import app.media2.UserHeaderUtil;

import push.DeviceTokenRegistrar;

public class BestonBusObject extends BusObject {
	public BestonBusObject(String name) {
		super(name);
	}

	/**
	 * Action keys checked in order by doDataJob; all but the kill-all key must match exactly,
	 * including case.
	 */
	private static final String ACTION_OPEN_H5CONTAINER = "beston/openH5Container";
	private static final String ACTION_GET_MAIN_ACTIVITY = "beston/getMainActivity";
	private static final String ACTION_RESIGTER_PUSH_TOKEN = "beston/registerPushToken";
	private static final String ACTION_INIT_HYBRID_V2 = "beston/initHybridV2";
	private static final String ACTION_OPEN_H5CONTAINER_WITHOUT_TITLE = "beston/openH5ContainerWithoutTitle";
	private static final String ACTION_LOGOUT = "beston/logout";
	private static final String ACTION_KILLALLACTIVITY = "beston/killAllActivity";

	@Override
	public Object doDataJob(Context context, String action, Object... params) {
		// Any exception is printed and turns into a null return, e.g. an empty params array. Every
		// other non-empty action returns true, including actions that match no branch.
		try {
			if (TextUtils.isEmpty(action))
				return null;

			// The two open actions differ only in the hide-navigator flag; params[0] must be the
			// URL string, and a missing or non-String element throws, which the catch turns into a
			// null return.
			if (action.equals(ACTION_OPEN_H5CONTAINER_WITHOUT_TITLE)) {
				H5Model h5Model = new H5Model();
				h5Model.setHideNavigator(true);
				h5Model.setUrl((String) params[0]);
				H5ActionUtils.openH5Page(context, h5Model);
			} else if (action.equals(ACTION_OPEN_H5CONTAINER)) {
				H5Model h5Model = new H5Model();
				h5Model.setHideNavigator(false);
				h5Model.setUrl((String) params[0]);
				H5ActionUtils.openH5Page(context, h5Model);
			} else if (action.equals(ACTION_GET_MAIN_ACTIVITY)) {
				// Returns the class object itself, not an instance, so the caller decides how to
				// start it.
				return MainActivity.class;
			} else if (action.equals(ACTION_RESIGTER_PUSH_TOKEN)) {
				DeviceTokenRegistrar deviceTokenRegistrar = new DeviceTokenRegistrar();
				deviceTokenRegistrar.registerDeviceToken(UserHeaderUtil.getUserInfoRequestHeaderMap(context), true);
			} else if (action.equals(ACTION_INIT_HYBRID_V2)) {
				HybridSetup.init();
			} else if (action.equals(ACTION_LOGOUT)) {
				// A null context skips logout but still returns true; a context that is not an
				// Activity fails the cast and yields null.
				if (context != null) {
					H5ActionUtils.logout((Activity) context);
				}
			} else if (action.equalsIgnoreCase(ACTION_KILLALLACTIVITY)) {
				MainApplication.getInstance().killAllActivity();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public Object doURLJob(Context context, String url) {
		return null;
	}

	@Override
	public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {

	}

	@Override
	public void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... params) {

	}

}
