// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): the engine
// that holds the app's plugins and hands their issues to the plugin listener.
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor inits each added plugin with the listener, so build() wires the plugins before
 * init() publishes the instance.
 */
public class Matrix {
    private static volatile Matrix sInstance;
    private final Application application;
    private final PluginListener pluginListener;
    private final List<Plugin> plugins;

    private Matrix(Application application, PluginListener pluginListener, List<Plugin> plugins) {
        this.application = application;
        this.pluginListener = pluginListener;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            plugin.init(application, pluginListener);
        }
    }

    /**
     * Each call replaces the instance here, whereas Matrix keeps the first one and ignores later
     * calls.
     */
    public static Matrix init(Matrix matrix) {
        sInstance = matrix;
        return matrix;
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Matrix with() {
        return sInstance;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public static class Builder {
        private final Application application;
        private PluginListener pluginListener;
        private final List<Plugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder pluginListener(PluginListener pluginListener) {
            this.pluginListener = pluginListener;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Matrix build() {
            return new Matrix(application, pluginListener, plugins);
        }
    }
}
