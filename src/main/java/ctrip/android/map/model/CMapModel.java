package ctrip.android.map.model;

/**
 * A map app in the navigation chooser: the name shown and the tag it is saved under.
 */
public class CMapModel {
    private String name;
    private String tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
