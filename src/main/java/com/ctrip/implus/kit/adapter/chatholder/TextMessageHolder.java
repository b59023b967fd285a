/*
 * Renders a text chat bubble with an optional translation panel beneath it, laid out for either
 * side of the conversation according to the right flag. The constructor looks up every view once
 * and caps the bubble width. setData stores the message, renders its text, then uses the
 * translation status to show one panel state (translating, failed or no result, success) or hide
 * the panel. Retry clicks, feedback clicks and trace logging all read the stored message when they
 * fire, so they act on whichever message was bound last. Feedback updates the translation model,
 * posts an event and saves the translation off the UI thread.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ActionTranslateMessageEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.utils.URLUtils;
import com.ctrip.implus.kit.view.widget.emoji.ChatEmojiTextView;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.conversation.MessageStore;

import java.util.Arrays;
import java.util.List;

public class TextMessageHolder extends BaseMessageHolder<TextMessage> {

    /**
     * Shared by every instance and computed on the first construction that finds it zero: screen
     * width minus 150 dp. For example, a 1080 px screen at density 3 gives 1080 - 450 = 630 px. A
     * non-positive result is never applied as a limit.
     */
    private static int maxWidth = 0;
    private Context context;
    private String bizType;
    protected ChatEmojiTextView messageText;
    private LinearLayout translateContainer, translateTipContainer;
    private ProgressBar translateLoading;
    private IconFontView translateFailed;
    private TextView translateTip, translateResult, sourceView;

    private RelativeLayout translateResultContainer;
    private ImageView ivGood, ivBad;

    /**
     * Set by the most recent setData. Click handlers read this field when they fire, not when they
     * are created.
     */
    private Message message;

    public TextMessageHolder(Context context, boolean right) {
        super(context, right);
        this.context = context;

        // A long press on the whole container or on the text opens the same pop menu, whose
        // entries come from getPopActions.
        FindViewUtils.findView(itemView, R.id.ll_msg_container).setOnLongClickListener(onPopWindowLongClickListener);
        messageText = FindViewUtils.findView(itemView, R.id.chat_text);
        messageText.setOnLongClickListener(onPopWindowLongClickListener);

        translateContainer = FindViewUtils.findView(itemView, R.id.ll_translate);
        translateLoading = FindViewUtils.findView(itemView, R.id.translate_progressBar);
        translateFailed = FindViewUtils.findView(itemView, R.id.iv_failed_warn);
        translateTip = FindViewUtils.findView(itemView, R.id.tv_translate_tip);
        translateTipContainer = FindViewUtils.findView(itemView, R.id.ll_translate_tip);
        translateResult = FindViewUtils.findView(itemView, R.id.tv_translate_result);
        translateResultContainer = FindViewUtils.findView(itemView, R.id.rl_translate_result);
        ivGood = FindViewUtils.findView(itemView, R.id.iv_good);
        ivBad = FindViewUtils.findView(itemView, R.id.iv_bad);
        sourceView = FindViewUtils.findView(itemView, R.id.tv_source);

        citeMsgView = itemView.findViewById(R.id.chat_msg_cite_view);
        citeMsgView.setPopWindowLongClick(onPopWindowLongClickListener);

        if (maxWidth == 0) {
            maxWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 150);
        }
        if (maxWidth > 0) {
            messageText.setMaxWidth(maxWidth);
            citeMsgView.setMaxWidth(maxWidth);
        }

    }

    /**
     * Sizes the translation panel from the text's measured width, compared with minWidth (in dp)
     * and the shared maxWidth (in px). Example with density 2 and minWidth 180: the floor is 360
     * px, so text measuring 200 px gets a 360 px panel with no padding. With maxWidth 630, text
     * measuring 500 px gets a 500 px panel. Only the two wider branches add padding: on the left
     * for right-side bubbles, on the right otherwise.
     */
    private void adjustResultContainerWidth(float minWidth) {
        // Unspecified width and height let the text report its natural width before the panel is
        // sized against it.
        messageText.measure(0, 0);
        if (messageText.getMeasuredWidth() < DensityUtils.dp2px(context, minWidth)) {
            translateContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, minWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
            translateContainer.setPadding(0, 0, 0, 0);
        } else if (messageText.getMeasuredWidth() > maxWidth) {
            translateContainer.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (right) {
                translateContainer.setPadding(DensityUtils.dp2px(context, 8), 0, 0, 0);
            } else {
                translateContainer.setPadding(0, 0, DensityUtils.dp2px(context, 30), 0);
            }
        } else {
            // 宽度大于min，且不超过maxWidth
            if (right) {
                translateContainer.setPadding(DensityUtils.dp2px(context, 8), 0, 0, 0);
            } else {
                translateContainer.setPadding(0, 0, DensityUtils.dp2px(context, 30), 0);
            }
            translateContainer.setLayoutParams(new LinearLayout.LayoutParams(messageText.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    @Override
    protected int contentResId() {
        return right ? R.layout.implus_recycle_item_chat_text_right : R.layout.implus_recycle_item_chat_text_left;
    }

    /**
     * Must run before getPopActions can reflect this message, because the menu entries depend on
     * the panel visibility set here.
     */
    @Override
    public void setData(Message msgModel, TextMessage model, Conversation targetConversation, List<GroupMember> senderMemberInfoList) {
        super.setData(msgModel, model, targetConversation, senderMemberInfoList);
        if (targetConversation != null) {
            bizType = targetConversation.getBizType();
        }
        // Kept for the retry and feedback handlers, which fire later and read this field at that
        // time.
        message = msgModel;

        URLUtils.changeHttpOrTelURLView(messageText, model.getText(), right);

        TranslateMsgModel translateModel = msgModel.getTranslateContent();
        // No panel when there is no translation or when it matches the original text. An
        // unrecognised status also hides it below.
        if (translateModel != null && !translateModel.isSameWithOrigin()) {
            translateContainer.setVisibility(View.VISIBLE);
            if (translateModel.getTranslateStatus() == TranslateMsgModel.TRANSLATING) {
                showTranslatingView();
            } else if (translateModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_FAILED) {
                Spannable retry;
                // A SpannableString, unlike the plain String passed for no result, makes
                // showTranslateFailedView build a tappable retry link.
                retry = new SpannableString(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_click_retry));
                showTranslateFailedView(retry);
            } else if (translateModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_NO_RESULT) {
                showTranslateFailedView(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translate_no_result));
            } else if (translateModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_SUCCESS) {
                showTranslateSuccessView(translateModel);
            } else {
                translateContainer.setVisibility(View.GONE);
            }
        } else {
            translateContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        // TRANSLATE is offered only while the bound message shows no translation panel. A null
        // container falls through to the two-item list.
        if (translateContainer != null && translateContainer.getVisibility() == View.GONE) {
            return Arrays.asList(ChatMessageManager.PopActions.COPY, ChatMessageManager.PopActions.FORWARD, ChatMessageManager.PopActions.TRANSLATE);

        }
        return Arrays.asList(ChatMessageManager.PopActions.COPY, ChatMessageManager.PopActions.FORWARD);

    }

    private void showTranslatingView() {
        translateTipContainer.setVisibility(View.VISIBLE);
        translateLoading.setVisibility(View.VISIBLE);
        translateFailed.setVisibility(View.GONE);
        translateTip.setText(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translating));
        translateResultContainer.setVisibility(View.GONE);
    }

    /**
     * The argument's runtime type chooses the mode. A SpannableString becomes a clickable retry
     * link appended after the failure text; any other text is shown as is.
     */
    private void showTranslateFailedView(CharSequence retry) {
        translateTipContainer.setVisibility(View.VISIBLE);
        translateLoading.setVisibility(View.GONE);
        translateFailed.setVisibility(View.VISIBLE);

        // 判断是否需要设置点击事件
        if (retry instanceof SpannableString) {
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Asks for a new translation of the bound message. It passes false, whereas
                    // the event posted after feedback passes true.
                    EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message, false));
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
            ((SpannableString) retry).setSpan(clickSpan, 0, retry.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            translateTip.setText(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translate_failed));
            translateTip.append("   ");
            translateTip.append(retry);
            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            translateTip.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            translateTip.setText(retry);
        }

        translateResultContainer.setVisibility(View.GONE);
    }

    /**
     * Runs after a thumbs click has already set the feedback flag. It thanks the user, records
     * which button was chosen on the message's translation model, posts an update event and writes
     * the translation to storage.
     */
    private void processFeedBackClick(boolean isGood) {
        ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translate_feedback_thanks));

        TranslateMsgModel translateModel = message.getTranslateContent();
        translateModel.setFeedBack(true);
        translateModel.setGood(isGood);
        message.setTranslateContent(translateModel);
        EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message, true));

        // Captured now because the holder may be rebound to another message before the background
        // task runs.
        final Message feedbackMessage = message;
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageStore.getInstance().updateTranslation(feedbackMessage.getMessageId(), translateModel);
            }
        });
    }


    /**
     * Shows the result panel, labels the translation source and restores the feedback buttons to
     * match this message's feedback state.
     */
    private void showTranslateSuccessView(final TranslateMsgModel translateModel) {
        translateTipContainer.setVisibility(View.GONE);
        translateResultContainer.setVisibility(View.VISIBLE);

        // Two source tags share one label and a third has its own. Any other source is formatted
        // into a generic by-source string.
        if ("vacation".equals(translateModel.getSource()) || "ai".equals(translateModel.getSource())) {
            sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_ctrip));
        } else if ("baidu".equals(translateModel.getSource())) {
            sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_baidu));
        } else {
            sourceView.setText(String.format(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_by), translateModel.getSource()));
        }

        // The panel width follows the text but is never narrower than 180 dp.
        adjustResultContainerWidth(180);

        // Icons are reset first because a recycled holder may still show a selection from a
        // previously bound message.
        ivGood.setImageResource(R.drawable.implus_icon_good_normal);
        ivBad.setImageResource(R.drawable.implus_icon_bad_normal);
        // Once feedback exists, both buttons stop responding and only the chosen one is
        // highlighted with its side-specific drawable.
        if (translateModel.isFeedBack()) {
            ivGood.setClickable(false);
            ivBad.setClickable(false);
            if (translateModel.isGood()) {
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
            ivGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the flag before processing makes a second tap, on either button,
                    // return early here.
                    if (translateModel.isFeedBack()) {
                        return;
                    }
                    translateModel.setFeedBack(true);
                    if (right) {
                        ivGood.setImageResource(R.drawable.implus_icon_good_selected_right);
                    } else {
                        ivGood.setImageResource(R.drawable.implus_icon_good_selected);
                    }
                    processFeedBackClick(true);
                    // Logged after processing, using the result and source from the model this
                    // listener captured.
                    ImTraceLogger.traceTranslateGoodFeedback(message, translateModel.getTranslateResult(), translateModel.getSource());
                }
            });
            ivBad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (translateModel.isFeedBack()) {
                        return;
                    }
                    translateModel.setFeedBack(true);
                    processFeedBackClick(false);

                    if (right) {
                        ivBad.setImageResource(R.drawable.implus_icon_bad_selected_right);
                    } else {
                        ivBad.setImageResource(R.drawable.implus_icon_bad_selected);
                    }
                    ImTraceLogger.traceTranslateBadFeedback(message, translateModel.getTranslateResult(), translateModel.getSource());
                }
            });
        }

        translateResult.setText(translateModel.getTranslateResult());
    }
}
