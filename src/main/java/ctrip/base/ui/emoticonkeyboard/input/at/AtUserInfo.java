package ctrip.base.ui.emoticonkeyboard.input.at;

/**
 * A user mentioned with @ in the input.
 */
public class AtUserInfo {
    public String uid;
    public String nickName;
}
