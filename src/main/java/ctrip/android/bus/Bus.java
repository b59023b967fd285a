/*
 * Routes calls addressed by a business name or URL to a registered BusObject, which BusManager
 * looks up by the host part it parses from that name or URL. The synchronous calls return the
 * handler's result, or null when no handler is found. The asynchronous calls wait for BusManager's
 * lookup callback and then pass the caller's listener on to the handler. If the lookup finds
 * nothing, those listeners are never called. callData also sends a dev trace on a miss, and
 * registration goes through a synchronized wrapper.
 */
package ctrip.android.bus;

import android.content.Context;

import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

@ProguardKeep
public class Bus {

    /**
     * The lookup key is only the parsed host, but the full bizName is passed to the handler, so
     * the handler can read the rest of the name itself.
     */
    public static void asyncCallData(final Context context, final String bizName, final BusObject.AsyncCallResultListener resultListener, final Object... param) {
        BusManager.asyncFindBusObject(context, BusManager.parseBizNameHost(bizName), new BusManager.AsyncBusObjectCallback() {
            @Override
            public void onFindBusObject(BusObject object) {
                if (object != null) {
                    object.doAsyncDataJob(context, bizName, resultListener, param);
                }
            }
        });
    }

    /**
     * 异步调用URL
     * @param context
     * @param url
     * @param listener
     */
    public static void asyncCallURL(Context context, String url, BusObject.AsyncCallResultListener listener) {
        // This lookup is synchronous, so with no handler the listener is silently never invoked.
        BusObject object = BusManager.findBusObject(BusManager.parseUrlHost(url));
        if (object != null)
            object.doAsyncURLJob(context, url, listener);
    }

    public static Object callData(Context context, String bizName, Object... param) {
        LogUtil.d("Bus","callData:"+bizName);
        try {
            // Any exception from the lookup or the handler is caught below, so the caller gets
            // null just as on a miss.
            BusObject object = BusManager.findBusObject(BusManager.parseBizNameHost(bizName));
            if (object != null) {
                return object.doDataJob(context, bizName, param);
            }else{
                // The trace joins the parameters with no separator. For example, ("ab", null)
                // becomes "class java.lang.String:abnull".
                Map map = new HashMap();
                map.put("bizName",bizName);
                StringBuilder builder = new StringBuilder();
                if(param!=null && param.length>0){
                    for(Object obj:param){
                        builder.append(obj==null?"null":(obj.getClass() + ":" + obj));
                    }
                }
                map.put("params",builder.toString());
                UBTLogUtil.logDevTrace("o_bus_calldata_not_found",map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void callDataOnBackground(Context context, String bizName, BusObject.AsyncCallResultListener resultListener, Object... param){
        LogUtil.d("Bus","callDataOnBackground:"+bizName+","+resultListener);
        BusManager.asyncFindBusObject(context, BusManager.parseBizNameHost(bizName), new BusManager.AsyncBusObjectCallback() {
            @Override
            public void onFindBusObject(final BusObject busObject) {
                LogUtil.d("Bus","callDataOnBackground callback:"+bizName+","+busObject);
                if (busObject != null) {
                    // The job runs inside the Runnable handed to ThreadUtils.post, not in the
                    // lookup callback. The listener then gets an empty string as its first
                    // argument and the job's result as its second.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            Object result = busObject.doDataJob(context, bizName, param);
                            if(resultListener!=null){
                                resultListener.asyncCallResult("",result);
                            }
                        }
                    });

                }
            }
        });
    }

    public static Object callURL(Context context, String url) {
        BusObject object = BusManager.findBusObject(BusManager.parseUrlHost(url));
        if (object != null)
            return object.doURLJob(context, url);
        return null;
    }

    /**
     * Unlike the call methods, this passes bizName to BusManager without parsing out its host
     * first.
     */
    public static BusObject findBusObject(String bizName){
        return BusManager.findBusObject(bizName);
    }

    public synchronized static boolean register(final BusObject object) {
        return BusManager.register(object);
    }

    public static void asyncCallData(final Context context, final String bizName, final boolean autoDownload, final BusObject.AsyncCallResultListener resultListener, final Object... param) {

        // Every call logs a trace with bizName and the autoDownload flag, before the lookup runs
        // and whether or not a handler is found.
        Map map = new HashMap();
        map.put("bizName",bizName);
        map.put("autoDownload",autoDownload+"");
        UBTLogUtil.logDevTrace("o_app_bus_asyncCallData",map);
        BusManager.asyncFindBusObject(context, BusManager.parseBizNameHost(bizName), autoDownload, new BusManager.AsyncBusObjectCallback() {
            @Override
            public void onFindBusObject(BusObject object) {
                if (object != null)
                    object.doAsyncDataJob(context, bizName, resultListener, param);
            }

        });
    }
}
