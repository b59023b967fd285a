/*
 * Prepares texts for display. convertToSpannableString wraps the text unchanged, and replaceAtUser
 * swaps each mention placeholder for the user's nickname.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import android.text.SpannableString;
import android.widget.TextView;

import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.base.ui.emoticonkeyboard.input.config.AtUserText;

/**
 * Turns texts for display: mentions into "@nickname"; the emoticons are emoji characters, which
 * the TextView draws itself.
 */
public class CTEmoticon {

    public static CharSequence convertToSpannableString(TextView textView, CharSequence text) {
        // A null text becomes an empty span; no emoticon spans are added, so the characters stay
        // as written.
        return new SpannableString(text == null ? "" : text);
    }

    public static String replaceAtUser(AtUserText atUserText) {
        if (atUserText == null || atUserText.text == null) {
            return "";
        }
        String text = atUserText.text;
        if (atUserText.atUserList != null) {
            for (AtUserInfo user : atUserText.atUserList) {
                // For example, "hi @{7}" with uid 7 and nickName Ann gives "hi @Ann". A
                // placeholder with no matching user stays as it is.
                text = text.replace("@{" + user.uid + "}", "@" + user.nickName);
            }
        }
        return text;
    }
}
