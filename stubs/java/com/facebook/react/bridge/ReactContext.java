// Stand-in for React Native's ReactContext: a context wrapper that knows the activity hosting the
// React view and hands out JS modules (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private Activity currentActivity;
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private final List<Object[]> jsCalls = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /** JS modules are proxies: each call is recorded as {module, method, args} for the JS side. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> moduleInterface) {
        Object module = jsModules.get(moduleInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        jsCalls.add(new Object[]{moduleInterface.getSimpleName(), method.getName(), args});
                        return null;
                    });
            jsModules.put(moduleInterface, module);
        }
        return (T) module;
    }

    public List<Object[]> getJSCalls() {
        return jsCalls;
    }
}
