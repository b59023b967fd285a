// Stand-in for React Native's ViewManager: creates native views for a JS component, applies props
// through its delegate and forwards commands (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNodeImpl> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected T createViewInstance(int reactTag, ThemedReactContext reactContext,
                                   ReactStylesDiffMap initialProps, StateWrapper stateWrapper) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** What the host calls to mount a component: create the view and apply its initial props. */
    public T createView(int reactTag, ThemedReactContext reactContext, ReadableMap props) {
        T view = createViewInstance(reactTag, reactContext, props == null ? null : new ReactStylesDiffMap(props), null);
        if (props != null) {
            updateProperties(view, props);
        }
        return view;
    }

    public void updateProperties(T view, ReadableMap props) {
        ViewManagerDelegate<T> delegate = getDelegate();
        if (delegate == null) {
            updateReactProps(view, props);
            return;
        }
        ReadableMapKeySetIterator it = props.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            delegate.setProperty(view, key, props.toHashMap().get(key));
        }
    }

    /** Without a delegate, each prop goes to the manager's @ReactProp setter of that name. */
    private void updateReactProps(T view, ReadableMap props) {
        for (java.lang.reflect.Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && props.hasKey(prop.name())) {
                Object value = method.getParameterTypes()[1] == ReadableMap.class ? props.getMap(prop.name()) : props.toHashMap().get(prop.name());
                try {
                    method.invoke(this, view, value);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public ViewManagerDelegate<T> getDelegate() {
        return null;
    }

    public C createShadowNodeInstance() {
        return null;
    }

    public void onDropViewInstance(T view) {
    }

    public void updateExtraData(T view, Object extraData) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T view, String commandId, ReadableArray args) {
        ViewManagerDelegate<T> delegate = getDelegate();
        if (delegate != null) {
            delegate.receiveCommand(view, commandId, args);
        }
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
