/*
 * Binds a rich-text custom message as a vertical stack of text and image views, with an optional
 * translation panel beneath it. setData clears earlier children, then parses the content JSON's
 * ext.decorates through QADecorate and RichTextMsgModel into answerLayout. processTranslate then
 * sets up the panel from the message's TranslateMsgModel status: translating, failed with a
 * tap-to-retry link, no result, or success. On success it shows a source label and good/bad
 * feedback icons, and parses the translated JSON into translateAnswerLayout through the same
 * parseRichText. Tapping an image posts QAMsgImageClickEvent with the URL list for its side and
 * the image's index.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ActionTranslateMessageEvent;
import com.ctrip.implus.kit.events.QAMsgImageClickEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.model.QADecorate;
import com.ctrip.implus.kit.model.RichTextMsgModel;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.view.widget.LinkTextViewMovementMethod;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichTextMessageHolder extends BaseMessageHolder<CustomMessage> {

    private static int maxWidth;

    private LinearLayout msgContainer;
    private LinearLayout answerLayout;
    /**
     * Holds the original content's image URLs in display order. An image's position here is the
     * index sent on click, which is why setData clears the list before reparsing.
     */
    private List<String> imgUrlList;
    /**
     * Set to the raw content string only when that content could not be parsed as JSON.
     */
    protected String title;
    private Context context;
    private final I18nStringResolver I18NMgr;
    private final LinearLayout translateContainer;
    private final ProgressBar translateLoading;
    private final IconFontView translateFailed;
    private final TextView translateTip;
    private final LinearLayout translateTipContainer;
    private final ImageView ivGood;
    private final ImageView ivBad;
    private final TextView sourceView;
    private final LinearLayout translateResultContainer;
    private LinearLayout translateAnswerLayout;
    /**
     * Plays the same role as imgUrlList for the translated result; resolve clears it.
     */
    private List<String> transImgUrlList;


    public RichTextMessageHolder(Context context, boolean isRight) {
        super(context, isRight);
        I18NMgr = I18nStringResolver.getInstance();
        this.context = context;
        msgContainer = FindViewUtils.findView(itemView, R.id.ll_msg_container);
        msgContainer.setOnLongClickListener(onPopWindowLongClickListener);
        answerLayout = FindViewUtils.findView(itemView, R.id.ll_qa_answer);

        imgUrlList = new ArrayList<>();
        // The value is static and computed once, by the first holder that finds it still 0: screen
        // width minus 110 dp. For example, 1080 px minus 330 px at density 3 gives 750 px.
        if (maxWidth == 0) {
            maxWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 110);
        }
        translateContainer = FindViewUtils.findView(itemView, R.id.ll_translate);
        translateLoading = FindViewUtils.findView(itemView, R.id.translate_progressBar);
        translateFailed = FindViewUtils.findView(itemView, R.id.iv_failed_warn);
        translateTip = FindViewUtils.findView(itemView, R.id.tv_translate_tip);
        translateTipContainer = FindViewUtils.findView(itemView, R.id.ll_translate_tip);
        ivGood = FindViewUtils.findView(itemView, R.id.iv_good);
        ivBad = FindViewUtils.findView(itemView, R.id.iv_bad);
        sourceView = FindViewUtils.findView(itemView, R.id.tv_source);
        translateResultContainer = FindViewUtils.findView(itemView, R.id.rl_translate_result);
        translateAnswerLayout = FindViewUtils.findView(itemView, R.id.ll_translate_qa_answer);
        transImgUrlList = new ArrayList<>();
    }

    /**
     * Returns null for an empty URL so parseRichText skips it. Otherwise it builds a full-width
     * image 110 dp tall with 2 dp vertical padding and a placeholder. The URL is recorded in the
     * list chosen by isTranslateResult before the click handler can look it up.
     */
    private View createImageView(String url, final boolean isTranslateResult) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 110));
        iv.setLayoutParams(layoutParams);
        int padding = DensityUtils.dp2px(context, 2);
        iv.setPadding(0, padding, 0, padding);
        iv.setBackgroundColor(0xFFFEFEFE);
        IMImageLoaderUtil.displayImage(url, iv, R.drawable.implus_image_default);

        if (isTranslateResult) {
            transImgUrlList.add(url);
        } else {
            imgUrlList.add(url);
        }
        final String finalUrl = url;
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTranslateResult) {
                    // indexOf returns the first match, so a repeated URL opens at its first
                    // position: with [a, b, a], tapping the third image sends index 0.
                    EventBusHelper.postOnUiThread(new QAMsgImageClickEvent(transImgUrlList, transImgUrlList.indexOf(finalUrl)));
                } else {
                    EventBusHelper.postOnUiThread(new QAMsgImageClickEvent(imgUrlList, imgUrlList.indexOf(finalUrl)));
                }
            }
        });
        return iv;
    }

    /**
     * Null spans give null so the caller adds nothing. The width cap is screen width minus 150 dp,
     * and the movement method makes link spans in the text tappable.
     */
    private View createTextView(Spannable spans) {
        if (spans == null) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setMaxWidth(DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 150));
        textView.setText(spans);
        textView.setMovementMethod(LinkTextViewMovementMethod.getInstance());
        return textView;
    }

    /**
     * Returns without adding anything if ext, ext.decorates or the parsed QADecorate is missing.
     * Otherwise it appends one child per answer, in order, to the original or translated layout
     * chosen by isTranslateResult. The holder's side flag right is passed through to
     * RichTextMsgModel.parseRichText.
     */
    private void parseRichText(JSONObject jsonobject, boolean isTranslateResult) {
        JSONObject ext = jsonobject.optJSONObject("ext");
        if (ext == null)
            return;

        JSONArray decorates = ext.optJSONArray("decorates");
        if (decorates == null)
            return;

        QADecorate qaDecorate = QADecorate.parseJson(null, decorates);
        if (qaDecorate == null) {
            return;
        }
        List<RichTextMsgModel.Answer> answerList = RichTextMsgModel.parseRichText(qaDecorate.decorates, right);
        for (RichTextMsgModel.Answer item : answerList) {
            if (item == null) {
                continue;
            }
            View childView = null;
            // An answer with an image URL becomes an image even if it also has text. Null items
            // are skipped, and so are text answers that are null or empty.
            if (item.imgUrl != null) {
                childView = createImageView(item.imgUrl, isTranslateResult);
            } else if (item.partAnswer != null && !TextUtils.isEmpty(item.partAnswer.toString())) {
                childView = createTextView(item.partAnswer);
            }
            if (childView != null){
                if (isTranslateResult) {
                    translateAnswerLayout.addView(childView);
                } else {
                    answerLayout.addView(childView);
                }
            }
        }
    }

    @Override
    protected int contentResId() {
        return right ? R.layout.implus_recycle_item_chat_rich_text_right : R.layout.implus_recycle_item_chat_rich_text_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        // For example, when there is no translation, or one equal to the original, the container
        // is GONE and the menu offers TRANSLATE. Once a translation is shown, the list is empty.
        if (translateContainer != null && translateContainer.getVisibility() == View.GONE) {
            return Arrays.asList(ChatMessageManager.PopActions.TRANSLATE);
        }
        return Arrays.asList(new ChatMessageManager.PopActions[0]);
    }

    @Override
    public void setData(Message message, CustomMessage data, Conversation conversation, List<GroupMember> group) {
        super.setData(message, data, conversation, group);
        // Both are cleared first because the holder is reused. Otherwise views and URLs from
        // earlier messages would pile up and image indexes would be off.
        answerLayout.removeAllViews();
        imgUrlList.clear();
        try {
            JSONObject jsonObject = new JSONObject(data.getContent());
            parseRichText(jsonObject, false);
        } catch (Exception e) {
            title = data.getContent();
        }

        // This runs even when parsing failed, so the translation panel is refreshed on every bind.
        processTranslate();
    }

    private void processTranslate() {
        TranslateMsgModel translateContent = message.getTranslateContent();
        // When there is no translation, or it matches the original, the panel is hidden and the
        // status is not examined.
        if (translateContent != null && !translateContent.isSameWithOrigin()) {
            translateContainer.setVisibility(View.VISIBLE);
        } else {
            translateContainer.setVisibility(View.GONE);
            return;
        }

        // 0: translating, 1: failed, 2: no result, 3: success
        if (translateContent.getTranslateStatus() == TranslateMsgModel.TRANSLATING) {
            showTranslatingView();
        } else if (translateContent.getTranslateStatus() == TranslateMsgModel.TRANSLATE_FAILED) {
            // The retry label is a SpannableString on purpose: showTranslateFailedView makes only
            // SpannableString tips clickable, while the no-result text below stays a plain String.
            final SpannableString reTry = new SpannableString(I18NMgr.getI18nString(mContext, R.string.key_implus_click_retry));
            showTranslateFailedView(reTry);
        } else if (translateContent.getTranslateStatus() == TranslateMsgModel.TRANSLATE_NO_RESULT) {
            final String noResultText = I18NMgr.getI18nString(mContext, R.string.key_implus_translate_no_result);
            showTranslateFailedView(noResultText);
        } else if (translateContent.getTranslateStatus() == TranslateMsgModel.TRANSLATE_SUCCESS) {
            showTranslateSuccessView(translateContent);
        } else {
            // Any unrecognised status hides the panel.
            translateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the translated result the same way as the original content. On any exception it hides
     * the result container, overriding the VISIBLE set by showTranslateSuccessView, which calls
     * this last.
     */
    private void resolve(String s) {
        translateAnswerLayout.removeAllViews();
        transImgUrlList.clear();
        try {
            JSONObject jsonObject = new JSONObject(s);
            parseRichText(jsonObject, true);
        } catch (Exception e) {
            translateResultContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tip row with the failed icon instead of the progress bar, and hides any earlier
     * result.
     */
    private void showTranslateFailedView(CharSequence translateTip) {
        translateTipContainer.setVisibility(View.VISIBLE);
        translateLoading.setVisibility(View.GONE);
        translateFailed.setVisibility(View.VISIBLE);
        if (translateTip instanceof SpannableString) {
            // Tapping posts ActionTranslateMessageEvent for the bound message with false. The link
            // is drawn in one color on the right side and another on the left, with no underline.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message,false));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (right) {
                        ds.setColor(Color.parseColor("#FFFFFF"));
                    } else {
                        ds.setColor(Color.parseColor("#2C7AFF"));
                    }
                    ds.setUnderlineText(false);
                }
            };
            ((SpannableString) translateTip).setSpan(clickSpan, 0, translateTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.translateTip.setText(I18NMgr.getI18nString(mContext, R.string.key_implus_translate_failed));
            this.translateTip.append("   ");
            this.translateTip.append(translateTip);
            this.translateTip.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.translateTip.setText(translateTip);
        }
        translateResultContainer.setVisibility(View.GONE);
    }

    private void showTranslateSuccessView(TranslateMsgModel translateContent) {
        translateTipContainer.setVisibility(View.GONE);
        translateResultContainer.setVisibility(View.VISIBLE);
        String source = translateContent.getSource();
        // vacation and ai share one fixed label, and baidu gets another. Any other value is
        // formatted into the translate-by string, so a source of xyz yields that string with xyz
        // in its format slot.
        if ("vacation".equals(source) || "ai".equals(source)) {
            sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_ctrip));
        } else if("baidu".equals(source)){
            sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_baidu));
        } else {
            String text = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_by);
            sourceView.setText(String.format(text,source));
        }
        // Both icons are reset to normal first because the holder is reused; the branches below
        // then highlight at most one.
        ivGood.setImageResource(R.drawable.implus_icon_good_normal);
        ivBad.setImageResource(R.drawable.implus_icon_bad_normal);

        // Once feedback exists, both icons stop taking clicks and only the chosen one is
        // highlighted: isGood true marks good, anything else marks bad.
        if (translateContent.isFeedBack()) {
            ivGood.setClickable(false);
            ivBad.setClickable(false);
            if (translateContent.isGood()) {
                if (right) {
                    ivGood.setImageResource(R.drawable.implus_icon_good_selected_right);
                } else {
                    ivGood.setImageResource(R.drawable.implus_icon_good_selected);
                }
            } else {
                if (right) {
                    ivBad.setImageResource(R.drawable.implus_icon_bad_selected_right);
                } else {
                    ivBad.setImageResource(R.drawable.implus_icon_bad_selected);
                }
            }
        } else {
            ivGood.setClickable(true);
            ivBad.setClickable(true);
            // The isFeedBack guard ignores a second tap. setFeedBack marks the model itself, so
            // the next bind of this model takes the locked branch above.
            ivGood.setOnClickListener(v -> {
                if (translateContent.isFeedBack()) {
                    return;
                }
                translateContent.setFeedBack(true);
                if (right) {
                    ivGood.setImageResource(R.drawable.implus_icon_good_selected_right);
                } else {
                    ivGood.setImageResource(R.drawable.implus_icon_good_selected);
                }
                processFeedBackClickCommon(true);
                ImTraceLogger.reportTranslateResult(message, translateContent.getTranslateResult(), translateContent.getSource());
            });

            ivBad.setOnClickListener(v -> {
                if (translateContent.isFeedBack()) {
                    return;
                }
                translateContent.setFeedBack(true);
                processFeedBackClickCommon(false);
                if (right) {
                    ivBad.setImageResource(R.drawable.implus_icon_bad_selected_right);
                } else {
                    ivBad.setImageResource(R.drawable.implus_icon_bad_selected);
                }
                ImTraceLogger.reportTranslateSuccess(message, translateContent.getTranslateResult(), translateContent.getSource());

            });
        }
        // This is called last so that a parse failure in resolve can hide the result container
        // that was just made visible.
        resolve(translateContent.getTranslateResult());
    }

    /**
     * Shows the progress spinner and the translating text in the tip row, and hides the failed
     * icon and any earlier result.
     */
    private void showTranslatingView() {
        translateTipContainer.setVisibility(View.VISIBLE);
        translateLoading.setVisibility(View.VISIBLE);
        translateFailed.setVisibility(View.GONE);
        translateTip.setText(I18NMgr.getI18nString(mContext, R.string.key_implus_translating));
        translateResultContainer.setVisibility(View.GONE);
    }

}
