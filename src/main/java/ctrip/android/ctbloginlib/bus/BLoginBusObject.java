/*
 * Bus endpoint that answers one synchronous data request, "bloginlib/getLoginTicket", with the
 * ticket from the login manager; the async and URL jobs do nothing, and doURLJob returns null.
 */
package ctrip.android.ctbloginlib.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;

public class BLoginBusObject extends BusObject {

    public BLoginBusObject(String path) {
        super(path);
    }

    @Override
    public void doAsyncDataJob(Context context, String key, AsyncCallResultListener asyncCallResultListener, Object... objects) {
    }

    @Override
    public void doAsyncURLJob(Context context, String key, AsyncCallResultListener asyncCallResultListener) {
    }

    @Override
    public Object doDataJob(Context context, String key, Object... objects) {
        // Param checking
        if (objects != null && objects.length > 0) {
            Object param = objects[0];
        }

        Object value = null;

        // A null key throws NullPointerException in the string switch, and any key other than the
        // ticket path returns null.
        switch (key) {
            case "bloginlib/getLoginTicket":
                value = CtripBLoginManager.getInstance().getBLoginTicket();
                break;
        }

        return value;
    }

    @Override
    public Object doURLJob(Context context, String key) {
        return null;
    }

}
