// Stand-in for the CRN host's provider: keeps the TurboModules the app registers, creates them for
// a React context, and lets the JS side call their methods by name; keeps the view managers and
// mounts their views by component name, adds their children, hands them their layout and their commands
// (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.uimanager.ReactShadowNodeImpl;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CRNProvider {
    private static final Map<String, CRNTurboModule> turboModules = new ConcurrentHashMap<>();
    private static final Map<String, ViewManager> viewManagers = new ConcurrentHashMap<>();

    public static void registerViewManager(ViewManager manager) {
        viewManagers.put(manager.getName(), manager);
    }

    /** What the JS side does to mount <name {...props}/>: the registered manager creates the view. */
    public static android.view.View createView(ThemedReactContext context, String name, int reactTag, ReadableMap props) {
        ViewManager manager = viewManagers.get(name);
        if (manager == null) {
            throw new IllegalStateException("View manager not registered: " + name);
        }
        android.view.View view = manager.createView(reactTag, context, props);
        if (context.getReactApplicationContext() instanceof BridgelessReactContext) {
            ((BridgelessReactContext) context.getReactApplicationContext()).getFabricUIManager().addView(reactTag, view);
        }
        return view;
    }

    private static ViewManager manager(String name) {
        ViewManager manager = viewManagers.get(name);
        if (manager == null) {
            throw new IllegalStateException("View manager not registered: " + name);
        }
        return manager;
    }

    /** What the host does when JS puts a child under a native view: the parent's manager adds it. */
    public static void addChild(String parentName, ViewGroup parent, android.view.View child, int index) {
        ((ViewGroupManager) manager(parentName)).addView(parent, child, index);
    }

    /** What the host's layout pass does: the manager's shadow node hands the laid-out size to the view. */
    public static void layout(String name, android.view.View view, float width, float height) {
        ViewManager manager = manager(name);
        ReactShadowNodeImpl node = manager.createShadowNodeInstance();
        if (node == null) {
            return;
        }
        node.setReactTag(view.getId());
        node.setLayoutSize(width, height);
        UIViewOperationQueue queue = new UIViewOperationQueue();
        node.onCollectExtraUpdates(queue);
        for (Object[] update : queue.getExtraUpdates()) {
            manager.updateExtraData(view, update[1]);
        }
    }

    /** What the JS side does for UIManager.dispatchViewManagerCommand(view, command, args). */
    public static void dispatchCommand(String name, android.view.View view, String command, ReadableArray args) {
        manager(name).receiveCommand(view, command, args);
    }

    public static void registerCRNTurboModule(CRNTurboModule module) {
        turboModules.put(module.getName(), module);
    }

    public static CRNTurboModule getCRNTurboModule(String name) {
        return turboModules.get(name);
    }

    /** What the JS side does for TurboModuleRegistry.get(name).method(args...). */
    public static Object callTurboModule(ReactApplicationContext context, String moduleName, String methodName, Object... args) {
        CRNTurboModule entry = turboModules.get(moduleName);
        if (entry == null) {
            throw new IllegalStateException("TurboModule not registered: " + moduleName);
        }
        NativeModule module = entry.getModule(context);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException(moduleName + " has no method " + methodName);
    }
}
