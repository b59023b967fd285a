// Stand-in for the Huawei AppGallery Connect instance registry (a vendor SDK, not rebuilt): one
// default instance for the application, and instances made from a given config.
package com.huawei.agconnect.core.a;

import android.content.Context;

import core.AgcConfig;
import core.AgcInstance;
import core.Region;

/**
 * The stub's j builds the default instance once, from the application context when there is one. f
 * gives null until then, and h wraps any config.
 */
public class b_2 extends AgcInstance {
    private static AgcInstance defaultInstance;
    private final Context context;
    private final AgcConfig config;

    private b_2(Context context, AgcConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public AgcConfig getConfig() {
        return config;
    }

    public static AgcInstance h(AgcConfig config) {
        return new b_2(config.getContext(), config);
    }

    public static AgcInstance f() {
        return defaultInstance;
    }

    public static void j(final Context context) {
        if (defaultInstance != null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultInstance = new b_2(app, new AgcConfig() {
            @Override
            public String getIdentifier() {
                return "DEFAULT_INSTANCE";
            }

            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public Region getRegion() {
                return Region.UNSET;
            }

            @Override
            public String getString(String key) {
                return null;
            }
        });
    }
}
