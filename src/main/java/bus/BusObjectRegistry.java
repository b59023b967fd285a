/*
 * Resolves a host name to a BusObject in two stages. First it checks a static cache of registered
 * objects keyed by lower-cased host. Failing that, it looks the host up in a static host-to-class
 * table, builds the class reflectively with the host as the argument, and hands the result to
 * Bus.register. register fills the cache and marks a host's object as created the first time that
 * host is seen. Both maps are static, so every provider instance shares them.
 */
package bus;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.bus.BusObjectProvider;
import ctrip.common.AppInitializer;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class BusObjectRegistry implements BusObjectProvider {
    /**
     * Registered objects keyed by lower-cased host; in this class only register writes to it.
     */
    private static final Map<String, BusObject> instances = new HashMap<>();
    /**
     * Fixed host-to-class table whose keys match exactly as written, so case matters.
     */
    private static final Map<String,BusObjectEntry> classNames = new HashMap<>();

    static {
        classNames.put("reactnative", new BusObjectEntry("reactnative","ctrip.android.reactnative.bus.CRNBusObject"));
        classNames.put("login", new BusObjectEntry("login", "ctrip.android.login.bus.LoginBusObject"));
        classNames.put("loginUI", new BusObjectEntry("loginUI", "ctrip.android.login.bus.LoginUIBusObject"));
        classNames.put("accountUI", new BusObjectEntry("accountUI", "ctrip.android.account.login.LoginAppBusObject"));
        classNames.put("chat", new BusObjectEntry("chat", "ctrip.android.chat.ChatBusObject"));
        classNames.put("imkit", new BusObjectEntry("imkit", "ctrip.android.imkit.IMKitBusObject"));

        classNames.put("webdav", new BusObjectEntry("webdav","ctrip.android.webdav.WebDAVBusObject"));
        classNames.put("qrcode", new BusObjectEntry("qrcode","ctrip.android.qrcode.QRCodeBusObject"));

        classNames.put("beston",new BusObjectEntry("beston","com.ctrip.ctbeston.bus.BestonBusObject"));
        classNames.put("tour",new BusObjectEntry("tour","com.ctrip.ctbeston.bus.TourBusObject"));

        classNames.put("blogin",new BusObjectEntry("blogin","ctrip.android.ctblogin.bus.BLoginBusObject"));
        classNames.put("bloginlib",new BusObjectEntry("bloginlib","ctrip.android.ctbloginlib.bus.BLoginBusObject"));
        classNames.put("implus",new BusObjectEntry("implus","com.ctrip.implus.vendor.bus.IMPlusBusObject"));
    }

    @Override
    public void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback callback) {
        // A null host keeps a null key; register never stores one, so the cache misses, the table
        // lookup also returns null, and the callback gets null.
        String key = host == null ? null : host.toLowerCase();
        if(instances.containsKey(key)) {
            callback.onFindBusObject(instances.get(key));
            return;
        }

        //直接动态创建一个注册到bus
        BusObjectEntry entry = classNames.get(host);
        // The table is searched with the host as passed, not lower-cased: "loginUI" finds an
        // entry, while "loginui" reaches this branch and gets null.
        if(entry == null) {
            callback.onFindBusObject(null);
            return;
        }
        BusObject found = null;
        try {
            Class<?> busObjCls = Class.forName(entry.className);
            // The target class needs a public constructor taking one String, and the host string
            // is passed to it.
            Constructor<?> constructor = busObjCls.getConstructor(new Class[]{String.class});

            BusObject busObject = (BusObject)constructor.newInstance(host);
            boolean result = Bus.register(busObject);
            // A false result or any exception gives null to the callback.
            if(result) {
                found = busObject;
            }
        }catch (Exception e) {
            // Reflection or construction failures are only printed, and control falls through to
            // report found, which is still null.
            e.printStackTrace();
        }
        callback.onFindBusObject(found);
    }

    @Override
    public BusObject findBusObject(String host) {
        // Same two-stage lookup as the asynchronous variant, except that the result is returned
        // directly instead of going through a callback.
        String key = host == null ? null : host.toLowerCase();
        if(instances.containsKey(key)) {
            return instances.get(key);
        }

        //直接动态创建一个注册到bus
        BusObjectEntry entry = classNames.get(host);
        if(entry == null) {
            return null;
        }
        try {
            Class<?> busObjCls = Class.forName(entry.className);
            Constructor<?> constructor = busObjCls.getConstructor(new Class[]{String.class});

            BusObject busObject = (BusObject)constructor.newInstance(host);
            // Only a true result from Bus.register returns the new object; a false result falls
            // through to the chat check below and then returns null.
            boolean result = Bus.register(busObject);
            if(result) {
                return busObject;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // chat 未能创建注册时，补充初始化
        if (TextUtils.equals(host, "chat")) {
            // Reached for "chat" when construction throws or registration returns false; the
            // method still returns null afterwards.
            AppInitializer.initPlaceholder(FoundationContextHolder.getApplication());
        }

        return null;
    }

    @Override
    public void asyncFindBusObject(Context context, String host, boolean allowCreateIfNotExist, BusManager.AsyncBusObjectCallback callback) {

    }

    @Override
    public boolean register(BusObject busObject) {
        // A null object is logged and rejected without touching the cache.
        if(busObject == null) {
            LogUtil.d("Bus","register BusObject error:"+busObject);
            return false;
        }

        String host = busObject.getHost().toLowerCase();

        // A duplicate host is only logged: the put below still replaces the earlier object, and
        // true is returned.
        if(instances.containsKey(host)) {
            LogUtil.d("Bus",host + " :已注册，不可重复注册");
        }else {
            //注册时标记 busobject已创建
            busObject.troogleBundleCreated();
            LogUtil.d("Bus", "troogleBundleCreated on register:"+busObject.getHost()+", pid:"+android.os.Process.myPid());
        }

        instances.put(host, busObject);
        return true;
    }

    /**
     * Pairs a host with the fully qualified class to instantiate; the lookups read only className.
     */
    public static class BusObjectEntry {
        public String host;
        public String className;
        public BusObjectEntry(String host, String className) {
            this.host = host;
            this.className = className;
        }
    }
}
