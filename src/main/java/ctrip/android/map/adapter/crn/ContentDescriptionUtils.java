/*
 * Builds one accessibility string for a view tree. It walks the tree depth first, parent before
 * children, and skips any view that is not visible or is disabled, together with its subtree. For
 * each view it takes the content description if present, otherwise a TextView's text, trimmed. It
 * then joins the unique texts with ", " in first-seen order.
 */
package ctrip.android.map.adapter.crn;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ContentDescriptionUtils {
    /**
     * 获取 ViewGroup 所有相关文本描述并合并到一个字符串中
     *
     * @param view 要处理的 ViewGroup
     * @return 合并后的文本描述
     */
    static String generateContentDescription(View view) {
        if (view == null) {
            return "";
        }

        List<String> descriptions = new ArrayList<>();
        collectDescriptions(view, descriptions);
        return joinDescriptions(descriptions);
    }

    /**
     * 递归收集所有文本描述
     */
    private static void collectDescriptions(View view, List<String> descriptions) {
        // Returning here prunes the whole subtree: children of a hidden or disabled container are
        // never visited.
        if (view.getVisibility() != View.VISIBLE || !view.isEnabled()) {
            return;
        }

        String description = getViewDescription(view);
        if (!TextUtils.isEmpty(description)) {
            descriptions.add(description);
        }

        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0; i < container.getChildCount(); i++) {
                collectDescriptions(container.getChildAt(i), descriptions);
            }
        }
    }

    /**
     * 根据 View 类型返回相应的文本描述
     */
    private static String getViewDescription(View view) {
        // 1. Content Description 优先
        CharSequence contentDescription = view.getContentDescription();
        // A non-empty content description takes priority, so a TextView that has one does not
        // contribute its text as well. Children are still visited either way.
        if (!TextUtils.isEmpty(contentDescription)) {
            return contentDescription.toString().trim();
        }

        // 2. 文本类 View
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                return text.toString().trim();
            }
        }

        return "";
    }

    /**
     * 合并并去重描述
     */
    private static String joinDescriptions(List<String> descriptions) {
        if (descriptions.isEmpty()) {
            return "";
        }

        // The LinkedHashSet drops repeats but keeps first-seen order, e.g. ["Hotel", "4.5",
        // "Hotel"] becomes "Hotel, 4.5".
        Set<String> uniqueDescriptions = new LinkedHashSet<>(descriptions);
        return TextUtils.join(", ", new ArrayList<>(uniqueDescriptions));
    }
}
