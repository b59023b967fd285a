/*
 * A serializable bean with a getter and setter per field that also serves as its own download
 * request. The download URL is the LUT url, the target folder is fixed under the app cache, and
 * the instance handed back with the download is the model itself.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import java.io.File;
import java.io.Serializable;

import ctrip.base.ui.videoeditorv2.filedownload.ICTVideoEditorFileDownLoadParam;
import ctrip.foundation.FoundationContextHolder;

/**
 * One filter of the filter list: its name, shown name, category, thumbnail and the LUT picture
 * (url) that is downloaded before it applies.
 */
public class SelectFilterItemModel implements ICTVideoEditorFileDownLoadParam, Serializable {
    private String filterName;
    private String ctripName;
    private String category;
    private String drawableUrl;
    private String url;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getCtripName() {
        return ctripName;
    }

    public void setCtripName(String ctripName) {
        this.ctripName = ctripName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String fetchDownLoadUrl() {
        return url;
    }

    @Override
    public String fetchDownLoadDirPath() {
        // Built anew on each call under the cache directory, which Android may clear, so a
        // downloaded LUT may need fetching again.
        return new File(FoundationContextHolder.getContext().getCacheDir(), "videoeditor/filter").getAbsolutePath();
    }

    @Override
    public Object fetchInstanceModel() {
        // Hands back this same model as the instance that goes with the download.
        return this;
    }
}
