// Stand-in for the travel platform's foundation library: the kind of page a screen is.
package ctrip.foundation.pagemeta;

public enum PageType {
    NATIVE("native"), H5("h5"), CRN("crn");

    public final String type;

    PageType(String type) {
        this.type = type;
    }
}
