/*
 * Optionally changes the font size of the Baidu scale control's labels. The change is gated by the
 * MCD flag "baiduUpdateScaleTypedValue", which defaults to false. When enabled, it reads the
 * control's private TextView fields m and n by reflection and sets each to 11 dip. Any reflection
 * failure, such as a missing field or wrong type, is caught and printed, and the control is left
 * unchanged.
 */
package ctrip.android.map.adapter.baidu;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 百度地图UI变更类
 */
public class CAdapterBaiduMapUIUpdate {

    /**
     * 设置百度地图 ScaleTextV 控件内容字体大小
     * 通过反射去修改 BaiduMap 内部的 私有变量 m 和 n 的字体大小
     * @param scaleTextV 百度地图的比例尺控制器
     */
    static void updateScaleTypedValue(View scaleTextV) {
        try {
            if (updateScaleTypedValueFromMCD()) {
                Field m = scaleTextV.getClass().getDeclaredField("m");
                m.setAccessible(true);
                TextView m1 = (TextView) m.get(scaleTextV);

                Field n = scaleTextV.getClass().getDeclaredField("n");
                n.setAccessible(true);
                TextView n1 = (TextView) n.get(scaleTextV);

                // Both labels are updated only after both fields were read, so a failure on n also
                // leaves m untouched.
                updateTextViewTypedValue(m1);
                updateTextViewTypedValue(n1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static boolean updateScaleTypedValueFromMCD() {
        JSONObject baiduConfig = CAdapterMapConfigUtil.getAdapterMapMCDConfig();
        // The flag is false when the config is missing or the key is absent.
        return baiduConfig != null && baiduConfig.optBoolean("baiduUpdateScaleTypedValue", false);
    }

    /**
     * 更新字体大小
     * @param t 文本 TextView 对象
     */
    private static void updateTextViewTypedValue(TextView t) {
        if (t != null) {
            t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
    }
}
