// Stand-in for the platform base-business UI library's CtripEditableInfoBar: a label and an edit field on one row (the platform's UI library, not rebuilt).
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripEditableInfoBar extends LinearLayout {
    private final TextView mLabel;
    private final EditText mEditText;

    public CtripEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLabel = new TextView(context);
        mEditText = new EditText(context);
        if (attrs != null) {
            int label = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            mLabel.setText(label != 0 ? context.getText(label) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            mEditText.setHint(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
            mEditText.setInputType(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType",
                    android.text.InputType.TYPE_CLASS_TEXT));
        }
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLabelWidth(int width) {
        mLabel.getLayoutParams().width = width;
        mLabel.requestLayout();
    }

    public void setTitleText(CharSequence text) {
        mLabel.setText(text);
    }

    public void setEditorHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setEditorHint(int resId) {
        mEditText.setHint(resId);
    }

    public void setEditorText(CharSequence text) {
        mEditText.setText(text);
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public EditText getmEditText() {
        return mEditText;
    }
}
