/*
 * Key listener for unsigned decimal input that also caps the digits after the point at
 * decimalPlaces (2). The DigitsKeyListener filter runs first, and if it changes the inserted text,
 * its output replaces that text before the extra checks.
 */
package app.popup;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalKeyListener extends DigitsKeyListener {
    private int decimalPlaces = 2;

    public DecimalKeyListener() {
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }
        int len = end - start;
        if (len == 0) {//删除字符的情况
            return source;
        }
        // A dot typed at the very start becomes 0.; when the field holds exactly 0, any insertion
        // other than a dot is rejected.
        if (source.toString().equals(".") && dstart == 0)
            return "0.";
        if (source.toString().equals(".") || !dest.toString().equals("0")) {
            int dlen = dest.length();
            for (int i = 0; i < dstart; i++) {// 查找小数点
                if (dest.charAt(i) == '.') {// 已存在小数点
                    // With dest 12.3 and the caret after 3, typing 4 gives 4-3+1=2 decimals and is
                    // accepted; one more digit would make 3 and is rejected.
                    return dlen - (i + 1) + len <= decimalPlaces ? new SpannableStringBuilder(source, start, end) : "";
                }
            }
            for (int i = start; i < end; i++) {// 查找小数点
                if (source.charAt(i) == '.') {// 输入内容含小数点
                    return dlen - dend + end - (i + 1) <= decimalPlaces ? new SpannableStringBuilder(
                            source, start, end)
                            : "";
                }
            }
            return new SpannableStringBuilder(source, start, end);
        }
        return "";
    }
}
