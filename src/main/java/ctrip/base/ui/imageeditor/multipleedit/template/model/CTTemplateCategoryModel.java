/*
 * Pairs a category name with its templates. The getter returns the stored list itself, not a copy,
 * so changes made through it alter this model.
 */
package ctrip.base.ui.imageeditor.multipleedit.template.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of templates, shown as one tab of the template panel.
 */
public class CTTemplateCategoryModel implements Serializable {
    private String category;
    /**
     * May be null when the data gives none.
     */
    private List<CTTemplateModel> templates;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<CTTemplateModel> getTemplates() {
        return templates;
    }

    public void setTemplates(List<CTTemplateModel> templates) {
        this.templates = templates;
    }
}
