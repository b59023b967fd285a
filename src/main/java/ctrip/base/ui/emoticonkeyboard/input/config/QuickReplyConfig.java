package ctrip.base.ui.emoticonkeyboard.input.config;

import java.util.List;

/**
 * The quick replies offered above the input.
 */
public class QuickReplyConfig {
    public List<AtUserText> replyList;
}
