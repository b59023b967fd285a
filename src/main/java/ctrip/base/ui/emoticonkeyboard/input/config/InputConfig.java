package ctrip.base.ui.emoticonkeyboard.input.config;

/**
 * The input's limits: the most characters it takes, and whether empty text may be sent.
 */
public class InputConfig {
    public int maxLength;
    public boolean allowEmptySend;
}
