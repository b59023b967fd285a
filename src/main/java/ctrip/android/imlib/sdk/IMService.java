/*
 * Android Service that keeps the XMPP manager running: binding and start commands both start the
 * manager with the application context, and destruction unregisters from the event helper and
 * resets the manager. Clients that bind get the service instance through IMServiceBinder and reach
 * the manager with getImxmppManager.
 */
package ctrip.android.imlib.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imlib.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.sdk.db.util.IMLogger;

public class IMService extends Service {

    private IMLogger logger = IMLogger.getLogger(IMService.class);

    private IMServiceBinder binder = new IMServiceBinder();

    /**
     * Taken from the singleton when the service object is created, so every IMService instance
     * drives the same manager.
     */
    private IMXMPPManager imxmppManager = IMXMPPManager.instance();

    public IMXMPPManager getImxmppManager() {
        return imxmppManager;
    }

    public class IMServiceBinder extends Binder {

        public IMService getService() {
            return IMService.this;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.i("IMService onBind");
        Context appContext = getApplicationContext();
        imxmppManager.onStartIMManager(appContext);
        imxmppManager.doOnStart();
        return binder;
    }

    @Override
    public void onCreate() {
        logger.i("IMService onCreate");
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        logger.i("IMService onDestroy");
        CTIMHelperHolder.getEventHelper().unregister(this);
        imxmppManager.reset();
        super.onDestroy();
    }

    /**
     * Returning START_STICKY asks the system to recreate the service after killing it, and each
     * repeated start runs onStartIMManager and doOnStart again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.i("IMService onStartCommand");
        Context appContext = getApplicationContext();
        imxmppManager.onStartIMManager(appContext);
        imxmppManager.doOnStart();
        return START_STICKY;
    }

    /**
     * Stops the service when the app's task is removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.d("imservice#onTaskRemoved");
        stopSelf();
    }

}
