package com.ctrip.implus.lib.utils;

public enum Constants {
    ;

    /**
     * Dot colours of the conversation star levels 1 to 5; level 0 (no star) is grey.
     */
    public static final String[] starColors = {"#CCCCCC", "#F5222D", "#FA8C16", "#FADB14", "#52C41A", "#1890FF"};
}
