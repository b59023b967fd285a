package com.ctrip.implus.kit.view.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items to pick one from, on the platform's number picker: the items are shown as
 * their text, the wheel turns round only when cyclic.
 */
public class WheelView extends NumberPicker {
    private final List<Object> data = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> list) {
        data.clear();
        data.addAll(list);
        String[] names = new String[data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, names.length - 1));
        setDisplayedValues(names.length == 0 ? null : names);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public Object getSelectedItemData() {
        return data.isEmpty() ? null : data.get(getValue());
    }
}
