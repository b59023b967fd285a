/*
 * Text view that takes its size and an optional text appearance from custom XML attributes. Every
 * constructor leads to the three-argument one, so init runs once per instance. The size is applied
 * in sp or dp, depending on whether the external API reports dynamic text size.
 */
package ctrip.base.ui.videoplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider;

public class CTVideoPlayerTextView extends AppCompatTextView {

    public CTVideoPlayerTextView(@NonNull Context context) {
        // Passes null attributes, so init applies no size or style.
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CTVideoPlayerTextView);
            // Both default to 0 when the attribute is absent; a size of 0 keeps the theme's text
            // size.
            float textSizeNumber = typedArray.getFloat(R.styleable.CTVideoPlayerTextView_textSizeNumber, 0);
            float maxTextSizeMultiplier = typedArray.getFloat(R.styleable.CTVideoPlayerTextView_textSizeMaxMult, 0);
            setTextSizeNumber(textSizeNumber, maxTextSizeMultiplier);

            // The style-type attribute is read and applied only when the external API reports the
            // special style; otherwise it is ignored.
            if (useTripTextAppearance()) {
                String typeString = typedArray.getString(R.styleable.CTVideoPlayerTextView_text_style_type);
                VideoPlayerExternalApiProvider.setTextAppearance(this, typeString);
            }
            // Recycled only after every attribute has been read.
            typedArray.recycle();
        }
    }

    private boolean useTripTextAppearance() {
        return VideoPlayerExternalApiProvider.isSpecialStyle();
    }

    /**
     * 动态字号时以sp设置字号，否则以dp设置
     */
    public void setTextSizeNumber(float textSize, float maxTextSizeMultiplier) {
        if (textSize > 0) {
            if (VideoPlayerExternalApiProvider.userDynamicTextSize()){
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        }
    }

    public CTVideoPlayerTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A defStyleAttr of 0 means no default style attribute is consulted.
        this(context, attrs, 0);
    }

    public CTVideoPlayerTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
