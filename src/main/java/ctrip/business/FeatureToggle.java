/*
 * Shared singleton, created on the first getInstance call through a holder class, that exposes one
 * boolean flag through isEnabled; the flag starts false.
 */
package ctrip.business;

public class FeatureToggle {
    private boolean enabled = false;

    public static FeatureToggle getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private static class InstanceHolder {
        private static FeatureToggle INSTANCE = new FeatureToggle();

        private InstanceHolder() {
        }

        static FeatureToggle getInstance() {
            return INSTANCE;
        }
    }
}
