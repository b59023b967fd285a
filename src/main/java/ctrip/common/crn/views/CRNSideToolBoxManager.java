/*
 * Exposes a native side tool box view to React Native. Each view is created in RN-component mode.
 * Every "config" prop update is parsed into a CTSideToolBoxConfig inside a runnable posted through
 * ThreadUtils, together with an activity taken from the React context or two fallback holders. The
 * same runnable installs a share callback that sends the "onDidClickOnEntrance" direct event back
 * to JS with entranceName "share".
 */
package ctrip.common.crn.views;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import ctrip.android.reactnative.CRNConfig;
import ctrip.base.ui.sidetoolbox.CTSideToolBox;
import ctrip.base.ui.sidetoolbox.CTSideToolBoxConfig;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxDataParser;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxShareModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

import javax.annotation.Nonnull;

@ReactModule(name = CRNSideToolBoxManager.NAME)
public class CRNSideToolBoxManager extends ViewGroupManager<CTSideToolBox> {


    public static final String NAME = "CRNSideToolBox";

    public static final String CLICK_EVENT = "onDidClickOnEntrance";

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers the click as a direct event whose registrationName matches the event name, so
        // JS listens on an onDidClickOnEntrance prop.
        return MapBuilder.of(CLICK_EVENT, MapBuilder.of("registrationName", CLICK_EVENT));
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactProp(name = "config")
    public void onConfigChange(final CTSideToolBox view, ReadableMap config) {
        // A null view is ignored; the rest of the work captures the view, so it must be non-null
        // here.
        if (view == null) {
            return;
        }
        // Parsing, setConfig and callback installation are posted instead of run inline.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Context context = view.getContext();
                // The view's context must be a ReactContext, both here and in the cast inside the
                // callback; otherwise the config update is dropped.
                if (!(context instanceof ReactContext)) {
                    return;
                }

                Activity currentActivity = ((ReactContext) context).getCurrentActivity();
                // Falls back first to the CRN context config's activity, then to the foundation
                // holder; if all three are null, buildConfig still receives null.
                if (currentActivity == null) {
                    currentActivity = CRNConfig.getContextConfig().getCurrentActivity();
                }
                if (currentActivity == null) {
                    currentActivity = FoundationContextHolder.getCurrentActivity();
                }
                Activity activity = currentActivity;

                CTSideToolBoxConfig ctSideToolBoxConfig = CTSideToolBoxDataParser.buildConfig(
                        CTSideToolBoxDataParser.parserReadableMapToConfig(config), activity);
                view.setConfig(ctSideToolBoxConfig);
                // The share callback is set again on every config update, after setConfig.
                view.setRNShareCallback(new CTSideToolBoxShareModel.Callback() {
                    @Override
                    public void onResult() {
                        try {
                            WritableMap params = Arguments.createMap();
                            params.putString("entranceName", "share");
                            ReactContext viewContext = (ReactContext) view.getContext();
                            // The event targets the view through its React tag from getId; any
                            // failure while emitting is swallowed so the share flow is not
                            // interrupted.
                            viewContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), CLICK_EVENT, params);
                        } catch (Throwable ignored) { }
                    }
                });
            }
        });
    }

    @Nonnull
    @Override
    protected CTSideToolBox createViewInstance(@Nonnull ThemedReactContext themedReactContext) {
        CTSideToolBox sideToolBox = new CTSideToolBox(themedReactContext);
        // RN-component mode is switched on before the instance is handed to React Native.
        sideToolBox.setRNComponent();
        return sideToolBox;
    }
}
