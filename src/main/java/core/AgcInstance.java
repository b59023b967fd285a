package core;

import android.content.Context;

/**
 * AGC instance.
 */
public abstract class AgcInstance {

    /**
     * Gets the context of this AGC instance.
     *
     * @return The context of this AGC instance.
     */
    public abstract Context getContext();

    /**
     * Gets the configuration of this AGC instance.
     *
     * @return The AGC configuration.
     */
    public abstract AgcConfig getConfig();

    /**
     * Uses a configuration to create an AGC instance.
     *
     * @param config Configuration to use.
     * @return The created instance.
     */
    public static AgcInstance create(AgcConfig config) {
        // Each static entry point here delegates; this class holds no state of its own.
        return com.huawei.agconnect.core.a.b_2.h(config);
    }

    /**
     * Gets the default AGC instance.
     *
     * @return The default instance.
     */
    public static AgcInstance getInstance() {
        return com.huawei.agconnect.core.a.b_2.f();
    }

    /**
     * Initializes the AgcInstance with the given context.
     *
     * @param context An Context instance.
     */
    public static synchronized void initialize(Context context) {
        // Static synchronized locks the AgcInstance class, so concurrent initialize calls run one
        // at a time.
        com.huawei.agconnect.core.a.b_2.j(context);
    }
}
