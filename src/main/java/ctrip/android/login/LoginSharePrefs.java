/*
 * Keeps one process-wide wrapper around the "ctrip.business.usersettings" SharedPreferences file,
 * which holds login session values. The file is opened from the application context the first time
 * getInstance is called. Readers return the stored string for a key, or an empty string when the
 * key is absent or the file could not be opened. Writes all go through commitDataToPrefs, which
 * stores Boolean, String, Float, Integer and Long values and commits synchronously.
 */
package ctrip.android.login;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class LoginSharePrefs {

    private SharedPreferences __loginSharePrefs = null;

    private Context __prefContext = null;

    private static LoginSharePrefs instance;

    private LoginSharePrefs(Context ctx) {
        // The application context is kept rather than the caller's, so the singleton holds no
        // reference to an activity.
        __prefContext = ctx.getApplicationContext();

        if (null != __prefContext) {
            __loginSharePrefs = __prefContext.getSharedPreferences(
                    "ctrip.business.usersettings", 0);
        }
    }

    public static LoginSharePrefs getInstance(Context ctx) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new LoginSharePrefs(ctx);
        }
        return instance;
    }

    private void commitDataToPrefs(String key, Object value) {
        if (null != __loginSharePrefs && !StringUtil.emptyOrNull(key)) {
            SharedPreferences.Editor editor = __loginSharePrefs.edit();
            // A value of any other type, or null, adds nothing to the editor, but commit still
            // runs.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
            // commit writes to disk on the calling thread and blocks until the write finishes.
            editor.commit();
        }
    }

    public String getSessionValueForUserModel() {
        String userModel = "";
        if (__loginSharePrefs == null) {
            // A file that could not be opened is traced under this event name, and the empty
            // default is returned.
            LogUtil.logTrace("o_restoreLoginStatus_err1", null);
        }
        if (null != __loginSharePrefs) {
            userModel = __loginSharePrefs.getString("OPTION_USERMODEL_CACHE", "");
        }
        return userModel;
    }

    public String getSessionValueForTicket() {
        String ticket = "";
        if (null != __loginSharePrefs) {
            ticket = __loginSharePrefs.getString("auth_ticket",
                    "");
        }
        return ticket;
    }

    /**
     * Returns "" both for a missing key and for an unavailable file, so callers cannot tell the
     * two apart.
     */
    public String getSessionValueForKey(String key) {
        String value = "";
        if (null != __loginSharePrefs) {
            value = __loginSharePrefs.getString(key, "");
        }
        return value;
    }

    /**
     * Calls with a null or empty key are dropped without any error.
     */
    public void setSession(String key, Object value) {
        commitDataToPrefs(key, value);
    }
}
