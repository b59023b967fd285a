/*
 * Provides text-input utilities for TextView fields. One is a concrete way to add an input filter,
 * and the other is an abstract hook for special filters.
 */
package ctrip.android.imbridge.helper;

import android.text.InputFilter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedList;

public abstract class CTIMUtilHelper {

    /**
     * The new filter is appended after the existing ones, keeping their order. A null view or
     * filter makes the call do nothing.
     */
    public void addTextFilter(TextView editText, InputFilter filter) {
        if (editText == null || filter == null) {
            return;
        }
        InputFilter[] filters = editText.getFilters();
        // If getFilters returns null, the view is given an array holding only the new filter.
        if (filters != null) {
            InputFilter[] data = new InputFilter[] {};
            LinkedList<InputFilter> list = new LinkedList<>(Arrays.asList(filters));
            list.add(filter);
            editText.setFilters(list.isEmpty() ? data : list.toArray(new InputFilter[]{}));
        } else {
            editText.setFilters(new InputFilter[]{filter});
        }
    }

    public abstract void addSpecialTextFilter(TextView editText);
}
