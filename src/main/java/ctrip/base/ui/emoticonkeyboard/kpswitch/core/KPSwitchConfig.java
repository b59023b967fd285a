package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

/**
 * The soft keyboard's last measured height, which the emoticon panel takes on.
 */
public class KPSwitchConfig {
    private static int keyboardHeight;

    public static int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static void setKeyboardHeight(int height) {
        if (height > 0) {
            keyboardHeight = height;
        }
    }
}
