/*
 * Helpers for the navigation widgets' text sizing and accessibility. One sets a TextView's size in
 * sp or dip depending on whether the external API provider reports dynamic font support. The other
 * makes a view announce itself as a button.
 */
package ctrip.android.map.navigation.widget;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;

class CTMapNavigationViewEAA {

    /**
     * 字体放大适配
     */
    static void setTextSizeNum(TextView tv, float sp) {
        // Null views are ignored. With sp the size follows the user's system font scale, while
        // with dip the same number stays fixed regardless of that setting.
        if (tv != null) {
            // 放开字体限制
            tv.setTextSize(CTNavigationExternalApiProvider.isDynamicTypeFontSupported() ?
                    TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, sp);
        }
    }

    /**
     * 为 view 增加一个 Button 无障碍标签
     */
    static void setViewAccessibilityButton(View view) {
        // 强制设置一个 Button 无障碍标签用于语音播报
        if (view != null) {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    // Calling super first keeps the default node info; only the class name is then
                    // replaced, so accessibility services report the view as a button.
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Add the class of button.
                    info.setClassName(Button.class.getName());
                }
            });
        }
    }

}
