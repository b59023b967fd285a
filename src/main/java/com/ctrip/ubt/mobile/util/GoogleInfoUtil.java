/*
 * Returns the code from Google Play services' GoogleApiAvailability, reached by reflection. It
 * returns -99 when context is null or any reflective step throws, for example when the class is
 * absent.
 */
package com.ctrip.ubt.mobile.util;

import android.content.Context;

public class GoogleInfoUtil {

	public static int googleGMSStatus(Context context) {
		int status = -99;
		if (context != null) {
			try {
				Class<?> googleApiClass = Class.forName("com.google.android.gms.common.GoogleApiAvailability");
				Object googleInstance = googleApiClass.getMethod("getInstance").invoke(googleApiClass);
				status = (Integer)googleApiClass.getMethod("isGooglePlayServicesAvailable", Context.class).invoke(googleInstance, context);
			} catch (Exception e) {

			}
		}
		return status;
	}
}
