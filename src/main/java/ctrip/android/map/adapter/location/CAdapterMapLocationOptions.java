package ctrip.android.map.adapter.location;

/**
 * How the user's location marker is shown: the business scene, whether to keep locating ("on"/"off") and whether it shows the heading.
 */
public class CAdapterMapLocationOptions {
    private String biztypeScene;
    private String keepLocation;
    private boolean enableDirection;

    public String getBiztypeScene() {
        return biztypeScene;
    }

    public void setBiztypeScene(String biztypeScene) {
        this.biztypeScene = biztypeScene;
    }

    public String getKeepLocation() {
        return keepLocation;
    }

    public void setKeepLocation(String keepLocation) {
        this.keepLocation = keepLocation;
    }

    public boolean isEnableDirection() {
        return enableDirection;
    }

    public void setEnableDirection(boolean enableDirection) {
        this.enableDirection = enableDirection;
    }
}
