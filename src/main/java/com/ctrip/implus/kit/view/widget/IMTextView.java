/*
 * A text view for the IM kit that acts as a Checkable, runs text through EmoUtils emoji wrapping
 * when enabled, and strips two code points with an input filter. Each constructor calls init,
 * which sets line spacing, the break strategy and the filter. The checked flag feeds the drawable
 * state and survives save and restore through SavedState. setEllipseWithSpan cuts spanned text to
 * a line limit. It first sets the text with no line cap, then on the next pre-draw truncates it
 * and reapplies the cap. While that mode is on, onMeasure briefly writes getMaxLines into
 * DynamicLayout's shared StaticLayout by reflection.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.DynamicLayout;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.ctrip.implus.kit.view.widget.emoji.EmoUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class IMTextView extends AppCompatTextView implements Checkable {

    /**
     * Parcels the checked flag after the superclass state. The write order in writeToParcel must
     * match the read order in the Parcel constructor: super state first, then one boxed boolean.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public String toString() {
            return "CompoundButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeValue boxes the boolean, so the Parcel constructor reads it back with readValue
            // and unboxes it.
            out.writeValue(checked);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            checked = (boolean) in.readValue(null);
        }
    }

    private final LruCache<CharSequence, CharSequence> emojiSpanCache = new LruCache<>(1000);
    /**
     * Read by setText on each call; when false, text reaches the superclass unchanged.
     */
    private boolean emojiEnable = true;

    private boolean mChecked = false;

    /**
     * Merged into the drawable state while checked, so selectors keyed on state_checked follow
     * setChecked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public IMTextView(Context context) {
        super(context);
        init(context, null);
    }

    public IMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Appends the filter after any filters already set, keeping their order; when there are none,
     * it becomes the only filter. TextView runs this chain on new text.
     */
    private void addInputFilter(TextView textView) {
        if (textView != null) {
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // 过滤掉 U+0736、U+0737 两个字符
                    String specialCompile = "[\u0736\u0737]";
                    // Compiled on each filter call. On a match, the returned string has every
                    // listed code point removed and replaces the source. Returning null keeps the
                    // source as is, per the InputFilter contract.
                    Pattern compile = Pattern.compile(specialCompile);
                    boolean find = compile.matcher(source).find();
                    if (find) {
                        return compile.matcher(source).replaceAll("");
                    }
                    return null;
                }
            };

            InputFilter[] oldInputFilters = textView.getFilters();
            if (oldInputFilters != null && oldInputFilters.length > 0) {
                InputFilter[] newInputFliters = new InputFilter[0];
                LinkedList<InputFilter> filterList = new LinkedList<>();
                // Old filters are copied first and the new one is added last, so existing filters
                // see the source before this one.
                Collections.addAll(filterList, oldInputFilters);
                filterList.add(inputFilter);
                if (!filterList.isEmpty()) {
                    newInputFliters = filterList.toArray(new InputFilter[filterList.size()]);
                }
                textView.setFilters(newInputFliters);
            } else {
                textView.setFilters(new InputFilter[]{inputFilter});
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor, init is skipped, so the preview gets none of these settings.
        if (isInEditMode()) {
            return;
        }
        // Adds 2 pixels of extra spacing per line with a multiplier of 1.
        setLineSpacing(2f, 1f);
        // LineBreaker constants exist from API 29. The simple strategy fills each line greedily
        // instead of balancing line lengths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
        }
        this.setEmojiEnable(true);
        this.addInputFilter(this);
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * When true, onMeasure caps the shared static layout at getMaxLines during measurement. This
     * class only ever sets it to true, through setEllipseWithSpan.
     */
    private boolean enableEllipseWithSpan = false;

    public void setEnableEllipseWithSpan(boolean enableEllipseWithSpan) {
        this.enableEllipseWithSpan = enableEllipseWithSpan;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            if (!enableEllipseWithSpan) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                StaticLayout sStaticLayout = null;
                Field field = null;
                try {
                    // Reads DynamicLayout's private static StaticLayout by reflection. Any failure
                    // leaves it null, and measuring then proceeds normally.
                    Field declaredField = DynamicLayout.class.getDeclaredField("sStaticLayout");
                    declaredField.setAccessible(true);
                    sStaticLayout = (StaticLayout) declaredField.get(DynamicLayout.class);
                } catch (Exception e) {

                }
                if (sStaticLayout != null) {
                    try {
                        field = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                        field.setAccessible(true);
                        // Limits that shared layout to getMaxLines lines, so the height measured
                        // in super.onMeasure stops at the cap.
                        field.setInt(sStaticLayout, getMaxLines());
                    } catch (Exception e) {

                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                if (sStaticLayout != null && field != null) {
                    try {
                        // Put back to Integer.MAX_VALUE right after measuring, because the field
                        // belongs to a static instance shared by all DynamicLayouts.
                        field.setInt(sStaticLayout, Integer.MAX_VALUE);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState. The superclass gets the unwrapped
        // parent state before the checked flag is reapplied.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss.checked);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Force our ancestor class to save its state
        setFreezesText(true);
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.checked = isChecked();
        return ss;
    }

    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state, so repeated calls with the same value
        // do nothing.
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    /**
     * Example: with maxLines 3 and text that lays out in 5 lines, hasEllipse is true. The text is
     * cut at the end offset of line index 2, and a line holding a space is appended so content
     * runs past the cap. setMaxLines(3) is then applied. Text that fits is set again unchanged,
     * and the cap stays at Integer.MAX_VALUE.
     */
    public void setEllipseWithSpan(SpannableStringBuilder text, final int maxLines) {
        setEnableEllipseWithSpan(true);
        setMaxLines(Integer.MAX_VALUE);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so it runs only once; the setText below would otherwise lead to it
                // being called again.
                getViewTreeObserver().removeOnPreDrawListener(this);
                boolean hasEllipse = getLineCount() > maxLines;

                CharSequence previous = IMTextView.this.getText();
                SpannableStringBuilder newText = text;

                // When the current text is empty, truncation is skipped, but the text is still
                // reset to the given builder.
                if (!TextUtils.isEmpty(previous)) {
                    if (hasEllipse) {
                        // Offset just after the last allowed line, index maxLines - 1, used as the
                        // cut point.
                        int lineEnd = IMTextView.this.getLayout().getLineEnd(maxLines - 1);
                        newText = (SpannableStringBuilder) newText.subSequence(0, lineEnd);
                        // If the cut already ends with a newline, only the space is needed to
                        // start a further line.
                        if (newText.toString().endsWith("\n")) {
                            newText.append(" ");
                        } else {
                            newText.append("\n ");
                        }
                    }
                }
                IMTextView.this.setText(newText);
                if (hasEllipse) {
                    IMTextView.this.setMaxLines(maxLines);
                }
                // Returning false cancels this frame's draw, so the truncated text is laid out
                // before anything shows.
                return false;
            }
        });
        // Set before the listener runs; that first uncapped layout supplies the full line count.
        setText(text);
    }

    public void setEmojiEnable(boolean emojiEnable) {
        this.emojiEnable = emojiEnable;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (isInEditMode()){
            return;
        }else {
            // TextView's single-argument setText goes through this overload, so such text is
            // wrapped by EmoUtils when emojiEnable is true. In edit mode the text is dropped.
            super.setText(this.emojiEnable ? EmoUtils.wrapTextEmoji(this.getContext(), text) : text, type);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Picks enabledColor when enabled is true and disabledColor otherwise.
     */
    public void setEnabled(boolean enabled, @ColorInt int disabledColor, @ColorInt int enabledColor) {
        super.setEnabled(enabled);
        setTextColor(enabled ? enabledColor : disabledColor);
    }

    /**
     * Applies the same color in both states.
     */
    public void setEnabled(boolean enabled, @ColorInt int color) {
        super.setEnabled(enabled);
        setTextColor(color);
    }
}
