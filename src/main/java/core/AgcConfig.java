package core;

import android.content.Context;

/**
 * AGC configuration.
 */
public interface AgcConfig {

    /**
     * Gets the identifier.
     *
     * @return The value of identity.
     */
    String getIdentifier();

    /**
     * Gets the context of this AGC config instance.
     *
     * @return The context of this AgcConfig instance.
     */
    Context getContext();

    /**
     * Gets the region.
     *
     * @return region
     */
    Region getRegion();

    /**
     * Reads property value.
     *
     * @param key Property name.
     * @return Property value.
     */
    String getString(String key);
}
