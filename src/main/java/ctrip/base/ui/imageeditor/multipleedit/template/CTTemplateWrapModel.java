package ctrip.base.ui.imageeditor.multipleedit.template;

import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateModel;

/**
 * A template as the panel lists it: the template, its category, and whether its files are being
 * fetched.
 */
public class CTTemplateWrapModel {
    private String category;
    private CTTemplateModel ctTemplateModel;
    private boolean downLoading;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public CTTemplateModel getCtTemplateModel() {
        return ctTemplateModel;
    }

    public void setCtTemplateModel(CTTemplateModel ctTemplateModel) {
        this.ctTemplateModel = ctTemplateModel;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
