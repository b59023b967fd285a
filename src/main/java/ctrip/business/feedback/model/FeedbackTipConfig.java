/*
 * Holds the top tip banner settings read from JSON: styled text runs, a jump label and URL, and a
 * background color string.
 */
package ctrip.business.feedback.model;

import android.graphics.Color;
import android.text.TextUtils;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

@ProguardKeep
public class FeedbackTipConfig implements Serializable {
    //  Tip / 可跳转的Text
    public List<TipText> tipText;

    //  跳转的文案
    public String jumpText;

    //  跳转的Url
    public String jumpUrl;

    //  背景色
    public String bgColor;


    @ProguardKeep
    public class TipText implements Serializable {
        //  字体内容
        public String text;
        //  颜色
        public String textColor;
        //  加粗
        public boolean isBold;

        /**
         * Returns null when the color is empty or unparseable; otherwise Color.parseColor converts
         * it, e.g. #FF0000 gives 0xFFFF0000.
         */
        @Nullable
        public Integer getTextColorInt() {
            if (TextUtils.isEmpty(textColor)) {
                return null;
            }

            try {
                return Color.parseColor(textColor);
            } catch (Exception ignored) {
            }

            return null;
        }
    }
}
