// Stand-in for the platform Hybrid container's Locate plugin base (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.plugin;

public class H5BaseLocatePlugin extends H5Plugin {
    public enum CTLocateCallbackType {
        LocateCallbackType_Geo, LocateCallbackType_Address, LocateCallbackType_CtripCity, LocateCallbackType_Address_CtripCity
    }
}
