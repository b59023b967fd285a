// Stand-in for the travel platform's base-business library: InputFilterUtil keeps emoji out of
// a text field, next to the filters it already has.
package ctrip.android.basebusiness.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class InputFilterUtil {

    private static final InputFilter NO_EMOJI = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
            if (emoji) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        return kept == null ? null : kept.toString();
    };

    public static void addInputFilter(EditText editText) {
        if (editText == null) {
            return;
        }
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = NO_EMOJI;
        editText.setFilters(filters);
    }
}
