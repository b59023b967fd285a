/*
 * Fans out three request lifecycle events (start, start of execution and finish) to every
 * registered SOTPEventListener in registration order. One shared instance is created through the
 * holder class on the first INSTANCE() call, though the public constructor can still build
 * separate managers with their own lists. Each broadcast runs inside wrapException, so a listener
 * that throws is logged rather than propagated to the caller.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SOTPEventManager {
    private List<SOTPEventListener> listeners;

    public static SOTPEventManager INSTANCE(){
        return SOTPEventManager.InstanceHolder.instance;
    }

    /**
     * Hands out the live list, not a copy, so changes made through it affect later broadcasts.
     */
    static List getListeners(SOTPEventManager manager) {
        return manager.listeners;
    }

    public SOTPEventManager() {
        listeners = new ArrayList<SOTPEventListener>();
    }

    /**
     * Catches only Exception, so Errors still propagate, and the log line reads like "error when
     * performRequestStart,<message>". Because the whole loop runs inside the runnable, a throwing
     * listener also skips every listener after it for that event.
     */
    private void wrapException(String action, Runnable runnable) {
        try {
            runnable.run();
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("SOTPConnection", "error when " + action + "," + e.getMessage());
        }
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice per event, and
     * removeSOTPEventListener removes only one of those entries.
     */
    public void addSOTPEventListener(SOTPEventListener listener) {
        this.listeners.add(listener);
    }

    public void performRequestFinish(final BusinessRequestEntity entity, final BusinessResponseEntity entity1, final SOTPClient.SOTPError error) {
        this.wrapException("performRequestFinish", new Runnable() {
            public void run() {
                Iterator<SOTPEventListener> iterator = SOTPEventManager.this.listeners.iterator();

                while(iterator.hasNext()) {
                    SOTPEventListener listener = iterator.next();
                    listener.performRequestFinish(entity, entity1, error);
                }
            }
        });
    }

    public void performRequestStart(final BusinessRequestEntity entity) {
        wrapException("performRequestStart", new Runnable() {
            public void run() {
                Iterator<SOTPEventListener> iterator = listeners.iterator();
                while(iterator.hasNext()) {
                    SOTPEventListener listener = iterator.next();
                    listener.performRequestStart(entity);
                }
            }

        });
    }

    public void performRequestStartExecute(final BusinessRequestEntity entity) {
        wrapException("performRequestStartExecute", new Runnable() {
            public void run() {
                Iterator<SOTPEventListener> iterator = listeners.iterator();
                while(iterator.hasNext()) {
                    SOTPEventListener listener = iterator.next();
                    listener.performRequestStartExecute(entity);
                }
            }

        });
    }

    public void removeSOTPEventListener(SOTPEventListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Holder idiom: the static block runs when INSTANCE() first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
    public static SOTPEventManager instance;
        static {
          InstanceHolder.instance = new SOTPEventManager();
        }
    }

    public interface SOTPEventListener {
         void performRequestFinish(BusinessRequestEntity request, BusinessResponseEntity response, SOTPClient.SOTPError error);
         void performRequestStart(BusinessRequestEntity request);
         void performRequestStartExecute(BusinessRequestEntity request);
    }
}
