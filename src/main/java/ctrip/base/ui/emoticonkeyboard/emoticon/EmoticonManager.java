/*
 * Holds one process-wide EmoticonConfigModel, filled once in the private constructor with a
 * version and a fixed list of emoji codes. getConfig returns that same object on every call, so
 * all callers share it and see each other's changes.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonConfigModel;

/**
 * Holds the emoticon set that the keyboard shows. The built-in set is the common emoji.
 */
public class EmoticonManager {
    private static final EmoticonManager INSTANCE = new EmoticonManager();
    private final EmoticonConfigModel config = new EmoticonConfigModel();

    private EmoticonManager() {
        config.version = "1";
        // There are eighteen codes; the input panel lays them out in a six-column grid, which
        // gives three rows.
        config.emojiCodes = new String[]{
                "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE09", "\uD83D\uDE0A",
                "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE31",
                "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF89", "\uD83C\uDF39"};
    }

    public static EmoticonManager getInstance() {
        return INSTANCE;
    }

    public EmoticonConfigModel getConfig() {
        return config;
    }
}
