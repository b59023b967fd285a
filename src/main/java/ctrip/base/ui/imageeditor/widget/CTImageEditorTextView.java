/*
 * Text view for the image editor that applies its size and style from its own XML attributes. When
 * inflated with attributes, it reads a size number, a maximum multiplier and a named text style.
 * It passes the size pair to the shared style utility and then applies the named appearance. Views
 * built in code skip this step and keep AppCompat defaults until setTextSizeNumber is called.
 */
package ctrip.base.ui.imageeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.util.CTImageEditorStyleUtil;

public class CTImageEditorTextView extends AppCompatTextView {

    /**
     * All three constructors end in the three-argument one, so init runs whichever is used.
     */
    public CTImageEditorTextView(@NonNull Context context) {
        this(context, null);
    }

    public CTImageEditorTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTImageEditorTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attrs is null when the view is created in code, so no styled attributes are read.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CTImageEditorTextView);
            // A missing attribute reads as 0, and a missing style reads as null. These values are
            // still passed on, so the utility decides what 0 or null means.
            float textSizeNumber = typedArray.getFloat(R.styleable.CTImageEditorTextView_textSizeNumber, 0);
            float textSizeMaxMult = typedArray.getFloat(R.styleable.CTImageEditorTextView_textSizeMaxMult, 0);
            String textStyle = typedArray.getString(R.styleable.CTImageEditorTextView_text_style_type);
            setTextSizeNumber(textSizeNumber, textSizeMaxMult);
            CTImageEditorStyleUtil.setTextAppearance(this, textStyle);
            // The TypedArray is recycled after all values are read and must not be used
            // afterwards.
            typedArray.recycle();
        }
    }

    /**
     * 设置textSizeNumber
     *
     * @param textSizeNumber textSizeNumber
     * @param mult           倍数
     */
    public void setTextSizeNumber(float textSizeNumber, float mult) {
        // Delegating here gives views built in code the same sizing rules as views inflated from
        // XML.
        CTImageEditorStyleUtil.setTextViewSizeNumber(this, textSizeNumber, mult);
    }
}
