package ctrip.base.ui.emoticonkeyboard.emoticon.bean;

/**
 * The emoticon set in use: its version, and its emoji by code.
 */
public class EmoticonConfigModel {
    public String version;
    public String[] emojiCodes;
}
