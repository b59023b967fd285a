package com.ctrip.implus.kit.view.widget.emoji;

/**
 * One system emoji of the classic picker, by its code point; -1 is an empty cell.
 */
public class ClassicEmojiItemInfo {
    private int code;

    public ClassicEmojiItemInfo(int code) {
        this.code = code;
    }

    public String getValue() {
        return code > 0 ? new String(Character.toChars(code)) : "";
    }
}
