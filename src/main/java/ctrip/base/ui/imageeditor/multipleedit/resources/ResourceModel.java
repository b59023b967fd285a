package ctrip.base.ui.imageeditor.multipleedit.resources;

/**
 * A file that an edit needs, by its URL; two models of one URL are the same resource.
 */
public class ResourceModel {
    private final String url;

    public ResourceModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceModel && url != null && url.equals(((ResourceModel) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
