/*
 * Groups six component module references behind one configuration object with a public getter per
 * module. Its private constructor calls the matching static ModuleSource accessor for each module,
 * in a fixed order that starts with routerModule and ends with sharkModule.
 */
package ctrip.business.basecomponent;

import ctrip.foundation.ProguardKeep;

import componentmodule.AppWorkInfoModule;
import componentmodule.CityMappingModule;
import componentmodule.LayoutRes;
import componentmodule.LocationPermissionModule;
import componentmodule.SharkModule;
import componentmodule.VideoCompressChecker;

@ProguardKeep
public class BaseComponentConfig {
    private AppWorkInfoModule mAppWorkInfoModule;
    private CityMappingModule mCityMappingModule;
    private LocationPermissionModule mLocationPermissionModule;
    private VideoCompressChecker mRouterModule;
    private LayoutRes mShareModule;
    private SharkModule mSharkModule;

    /**
     * The accessors are static and package-private and take the source as an argument, so
     * BaseComponentConfig calls them on the class rather than on a ModuleSource instance.
     */
    public static class ModuleSource {
        static AppWorkInfoModule appWorkInfoModule(ModuleSource source) {
            throw null;
        }

        static CityMappingModule cityMappingModule(ModuleSource source) {
            throw null;
        }

        static LocationPermissionModule locationPermissionModule(ModuleSource source) {
            throw null;
        }

        static VideoCompressChecker routerModule(ModuleSource source) {
            throw null;
        }

        static LayoutRes shareModule(ModuleSource source) {
            throw null;
        }

        static SharkModule sharkModule(ModuleSource source) {
            throw null;
        }
    }

    /**
     * Private, so only code inside this class, including its nested ModuleSource, can build an
     * instance.
     */
    private BaseComponentConfig(ModuleSource moduleSource) {
        ModuleSource.routerModule(moduleSource);
        ModuleSource.locationPermissionModule(moduleSource);
        ModuleSource.cityMappingModule(moduleSource);
        ModuleSource.shareModule(moduleSource);
        ModuleSource.appWorkInfoModule(moduleSource);
        ModuleSource.sharkModule(moduleSource);
    }

    public VideoCompressChecker getRouterModule() {
        return null;
    }

    public LocationPermissionModule getLocationPermissionModule() {
        return null;
    }

    public CityMappingModule getCityMappingModule() {
        return null;
    }

    public LayoutRes getShareModule() {
        return null;
    }

    public AppWorkInfoModule getAppWorkInfoModule() {
        return null;
    }

    public SharkModule getSharkModule() {
        return null;
    }
}
