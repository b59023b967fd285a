package ctrip.business.plugin;

/**
 * Which platform a media call came from, as the logs name it.
 */
public enum InvokFromPlatform {
    NATIVE("Native"),
    HYBRID("Hybrid"),
    CRN("CRN"),
    FLUTTER("Flutter");

    private final String name;

    InvokFromPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
