package ctrip.business.share.content;

import android.text.TextUtils;

import java.util.ArrayList;

import ctrip.business.share.content.bean.CTShareTemplateItem;

/**
 * Keeps the templates the panel can show: those with a type and a cover.
 */
public class ShareTemplateConverter {
    public static ArrayList<CTShareTemplateItem> convert(ArrayList<CTShareTemplateItem> items) {
        ArrayList<CTShareTemplateItem> result = new ArrayList<>();
        if (items != null) {
            for (CTShareTemplateItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.templateType) && !TextUtils.isEmpty(item.templateCoverUrl)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
