// Stand-in for the platform Hybrid container's Locate plugin base (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.plugin;

public class H5BaseLocatePlugin extends H5Plugin {
    public enum CTLocateCallbackType {
        LocateCallbackType_Geo("geo"), LocateCallbackType_Address("address"), LocateCallbackType_CtripCity("ctripCity"),
        LocateCallbackType_Address_CtripCity("addressAndCtripCity");

        /** The type name a page receives with a locate result. */
        public final String name;

        CTLocateCallbackType(String name) {
            this.name = name;
        }
    }
}
