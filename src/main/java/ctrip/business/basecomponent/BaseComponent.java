package ctrip.business.basecomponent;

/**
 * The base component's entry: the config that the app gave it, or null when none was given.
 */
public class BaseComponent {
    private static BaseComponentConfig config;

    public static BaseComponentConfig getConfig() {
        return config;
    }
}
