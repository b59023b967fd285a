/*
 * Defines the named steps of a map's life that get logged. Each constant wraps one fixed string.
 * The constructor is protected, so only this package and subclasses can create further steps.
 */
package ctrip.android.map.adapter.model;

/**
 * A step of a map's life that is logged. Engines add their own steps as subclasses.
 */
public class CAdapterMapLogStep {
    public static final CAdapterMapLogStep INIT = new CAdapterMapLogStep("init");
    public static final CAdapterMapLogStep INIT_MAP_VIEW_START = new CAdapterMapLogStep("initMapViewStart");
    public static final CAdapterMapLogStep INIT_MAP_VIEW_FAIL = new CAdapterMapLogStep("initMapViewFail");
    public static final CAdapterMapLogStep CREATE_INSTANCE_FAIL = new CAdapterMapLogStep("createInstanceFail");
    public static final CAdapterMapLogStep ON_MAP_AVAILABLE = new CAdapterMapLogStep("onMapAvailable");
    public static final CAdapterMapLogStep ON_MAP_NOT_AVAILABLE = new CAdapterMapLogStep("onMapNotAvailable");
    public static final CAdapterMapLogStep ON_MAP_LOADED = new CAdapterMapLogStep("onMapLoaded");
    public static final CAdapterMapLogStep ON_MAP_LOAD_TIMEOUT = new CAdapterMapLogStep("onMapLoadTimeout");
    public static final CAdapterMapLogStep ON_CALL_DESTROY = new CAdapterMapLogStep("onCallDestroy");

    private final String name;

    /**
     * Steps are compared by identity, since equals is not overridden, so a new step built with the
     * name "init" is not equal to INIT; compare getName() values when only the name matters.
     */
    protected CAdapterMapLogStep(String name) {
        this.name = name;
    }

    /**
     * Returns the string the step was built with, e.g. "init" for INIT.
     */
    public String getName() {
        return name;
    }
}
