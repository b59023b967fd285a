package com.ctrip.implus.lib.utils;

import java.util.ArrayList;
import java.util.List;

public enum Constants {
    ;

    /**
     * Dot colours of the conversation star levels 1 to 5; level 0 (no star) is grey.
     */
    public static final String[] starColors = {"#CCCCCC", "#F5222D", "#FA8C16", "#FADB14", "#52C41A", "#1890FF"};

    /**
     * Whether messages may be quoted; the mobile config "BIMPlusSDK" (openCite) sets it.
     */
    public static boolean OPEN_CITE = false;

    /**
     * Action codes of the custom messages that may be translated; the mobile config
     * "BIMPlusSDK" (need_translate) replaces them.
     */
    public static List<String> AllowTranslateActionCodes = new ArrayList<>();
}
