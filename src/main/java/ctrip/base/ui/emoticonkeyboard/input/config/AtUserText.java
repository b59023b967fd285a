package ctrip.base.ui.emoticonkeyboard.input.config;

import java.util.List;

import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;

/**
 * A text with the users it mentions: each "@{uid}" in the text stands for one of them.
 */
public class AtUserText {
    public String text;
    public List<AtUserInfo> atUserList;
}
