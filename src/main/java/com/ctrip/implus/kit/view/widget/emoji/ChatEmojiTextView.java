/*
 * Shows chat text in which bracketed tokens such as "[smile]" are drawn as emoji images.
 * setEmojiText either converts the text or, when isNewMessage is true, sets it unchanged.
 * Conversion scans the text with a regex and puts a ChatEmojiSpan over every token that EmoUtils
 * maps to a drawable. Every constructor installs the IMTextUtils input filter.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.common.lib.logcat.L;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ctrip.implus.kit.utils.IMTextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatEmojiTextView extends AppCompatTextView {
    public ChatEmojiTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        IMTextUtils.addInputFilter(this);
    }

    private CharSequence wrapTextEmoji(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        String content = text.toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        //符合获取[表情]的正则表达式
        String regex = "\\[[^\\[\\]]*\\]";
        // The pattern matches a bracket pair with no brackets inside, so "[[a]]" yields only
        // "[a]", and adjacent tokens such as "[a][b]" are found separately.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            int startPos = matcher.start();
            int endPos = matcher.end();
            L.d("start:" + startPos + ",end:" + endPos);
            String emojiInfo = content.substring(startPos, endPos);
            L.d("emojiInfo:" + emojiInfo);
            int resourceId = EmoUtils.getEmotionRes(emojiInfo);
            L.d("emotionRes:" + resourceId);
            // Tokens without a positive resource id stay as plain text.
            if (resourceId > 0) {
                ChatEmojiSpan chatEmojiSpan = ChatEmojiSpan.get(context, resourceId);
                stringBuilder.setSpan(chatEmojiSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return stringBuilder;
    }

    public ChatEmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatEmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setEmojiText(CharSequence text, boolean isNewMessage) {
        if (!isNewMessage) {
            CharSequence charSequenceEmoji = wrapTextEmoji(getContext(), text);
            setText(charSequenceEmoji);
        } else {
            setText(text);
        }
    }

}
