package ctrip.base.ui.emoticonkeyboard.input;

import java.util.List;

import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;

/**
 * What the input panel sends: the text, the users it mentions and the picture picked, if any.
 */
public class InputPannelResult {
    public String text;
    public List<AtUserInfo> atUserList;
    public String imageUrl;
}
