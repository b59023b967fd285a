package com.ctrip.implus.kit.view.widget.emoji;

/**
 * One expression of the picker: its picture and the bracketed token it is sent as ("[Grin]"),
 * with its Chinese token ("[龇牙]"). A res of -1 is an empty cell.
 */
public class NewClassicEmojiItemInfo {
    private int res;
    private String value;
    private String cnValue;

    public NewClassicEmojiItemInfo(int res, String value, String cnValue) {
        this.res = res;
        this.value = value;
        this.cnValue = cnValue;
    }

    public int getRes() {
        return res;
    }

    public String getValue() {
        return value;
    }
}
