/*
 * Flattens the configured template categories into one ordered list of wrapped templates and
 * records, for each category name, the index where its templates start. createTemplateMetaData
 * builds a TemplateMetaData this way and then resolves the configured selected identifier into
 * currentSelectedData through getTemplateSelectedData, which scans the flat list for the first
 * template with a matching identifier.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateCategoryModel;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CTTemplateDataHandle {
    /**
     * 创建模板数据
     *
     * @param templateConfig 模板配置
     * @return 解析后的模板数据
     */
    @Nullable
    public static TemplateMetaData createTemplateMetaData(@Nullable CTImageTemplateConfig templateConfig) {
        // A null config, or one with no categories, yields null, so callers must handle a missing
        // result.
        if (templateConfig == null || templateConfig.getCategorys() == null || templateConfig.getCategorys().size() == 0) {
            return null;
        }
        TemplateMetaData templateMetaData = new TemplateMetaData();
        // 要保持数据顺序
        LinkedHashMap<String, Integer> categoryPositionMap = new LinkedHashMap<>();
        List<CTTemplateWrapModel> list = new ArrayList<>();
        for (CTTemplateCategoryModel category : templateConfig.getCategorys()) {
            for (CTTemplateModel template : category.getTemplates()) {
                String categoryName = category.getCategory();
                // Templates that are null or that belong to a category with an empty name are
                // skipped and get no list position.
                if (!TextUtils.isEmpty(categoryName) && template != null) {
                    CTTemplateWrapModel wrapModel = new CTTemplateWrapModel();
                    wrapModel.setCtTemplateModel(template);
                    wrapModel.setCategory(categoryName);
                    // Only the first index seen for a name is stored, so a name repeated across
                    // entries maps to where it first appears. For example, A with 2 templates
                    // followed by B with 3 gives A→0 and B→2.
                    int position = list.size();
                    Integer startPosition = categoryPositionMap.get(categoryName);
                    if (startPosition == null) {
                        categoryPositionMap.put(categoryName, position);
                    }
                    list.add(wrapModel);
                }
            }
        }
        templateMetaData.list = list;
        templateMetaData.categoryPositionMap = categoryPositionMap;
        templateMetaData.refreshCurrentSelectedData(templateConfig.getSelectedIdentifier());
        return templateMetaData;
    }

    @Nullable
    public static TemplateSelectedData getTemplateSelectedData(TemplateMetaData templateMetaData, String selectIdentifier) {
        // Returns null when any input is missing or no identifier matches; if several templates
        // share an identifier, the first one wins.
        if (templateMetaData != null && selectIdentifier != null && templateMetaData.list != null) {
            for (int i = 0; i < templateMetaData.list.size(); i++) {
                CTTemplateWrapModel modelData = templateMetaData.list.get(i);
                if (modelData.getCtTemplateModel() != null && selectIdentifier.equals(modelData.getCtTemplateModel().getIdentifier())) {
                    TemplateSelectedData selectedData = new TemplateSelectedData();
                    // This is the index in the flat list across all categories, not an index
                    // within the category.
                    selectedData.selectedPosition = i;
                    selectedData.selectedModel = modelData;
                    return selectedData;
                }
            }
        }
        return null;
    }

    public static class TemplateMetaData {
        List<CTTemplateWrapModel> list;
        /**
         * The LinkedHashMap keeps categories in config order, so iterating it gives the tab order.
         */
        LinkedHashMap<String, Integer> categoryPositionMap;
        // 选中数据
        public TemplateSelectedData currentSelectedData;

        @Nullable
        public CTTemplateWrapModel getSelectedModel() {
            if (currentSelectedData != null) {
                return currentSelectedData.selectedModel;
            }
            return null;
        }

        public void refreshCurrentSelectedData(String selectedIdentifier) {
            // Recomputes the selection against the current list; an unknown identifier clears it
            // to null.
            currentSelectedData = CTTemplateDataHandle.getTemplateSelectedData(this, selectedIdentifier);
        }
    }

    public static class TemplateSelectedData {
        public CTTemplateWrapModel selectedModel;
        public int selectedPosition;
    }
}
