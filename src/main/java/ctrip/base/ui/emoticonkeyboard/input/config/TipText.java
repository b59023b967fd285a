package ctrip.base.ui.emoticonkeyboard.input.config;

/**
 * One piece of the tip above the input, with its colour and weight.
 */
public class TipText {
    public String text;
    public String textColor;
    public boolean isBold;

    public int getTextColorInt() {
        try {
            return android.graphics.Color.parseColor(textColor);
        } catch (Exception e) {
            return 0xFF666666;
        }
    }
}
