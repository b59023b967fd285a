/*
 * Renders a custom chat message as a text bubble. It pulls a "title" out of the JSON content,
 * falling back to the raw content or to a localized "unsupported type" string. When the message's
 * action code is in the allowed-translate set, it also shows a translation area under the bubble.
 * setData chooses the translating, failed/no-result or success panel from the translation status.
 * The success panel sizes itself against the measured original text and wires good/bad feedback
 * buttons. Feedback is written into the message's TranslateMsgModel, posted as a UI event and
 * saved on a background thread.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.common.lib.logcat.L;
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
import com.ctrip.implus.kit.view.widget.emoji.ChatEmojiTextView;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.res.StringResources;

import app.conversation.MessageStore;

import app.account.I18nStrings;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Bubble holder bound through setData; the translate fields are looked up once in the constructor
 * and reused on every rebind.
 */
public class CustomMessageHolder extends BaseMessageHolder<CustomMessage> {

    protected ChatEmojiTextView messageText;
    protected String title;
    private Context context;
    private LinearLayout translateContainer;
    private LinearLayout translateTipContainer;
    private RelativeLayout translateResultContainer;
    private ProgressBar translateLoading;
    private IconFontView translateFailed;
    private TextView translateTip;
    private TextView translateResult;
    private ImageView ivGood;
    private ImageView ivBad;
    private TextView sourceView;
    /**
     * Set in setData and read by getPopActions, so the Translate menu item follows the last bound
     * message.
     */
    private boolean allowTranslate;
    private String bizType;
    /**
     * Kept so the retry span and feedback clicks act on the message currently bound to this
     * holder.
     */
    private Message message;

    /**
     * Static, so it is computed by the first instance and shared by every holder afterwards.
     */
    private static int maxWidth;

    public CustomMessageHolder(Context context, boolean right) {
        super(context, right);
        this.context = context;

        View container = FindViewUtils.findView(itemView, R.id.ll_msg_container);
        container.setOnLongClickListener(onPopWindowLongClickListener);

        messageText = (ChatEmojiTextView) FindViewUtils.findView(itemView, R.id.chat_text);
        messageText.setOnLongClickListener(onPopWindowLongClickListener);

        initTranslateView();

        //限制文本的最大宽度
        if (maxWidth == 0) {
            // Screen width minus 150dp, e.g. a 1080px screen at density 3 gives 1080 - 450 =
            // 630px.
            maxWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 150.0F);
        }
        // Only a positive width is applied, so a screen narrower than 150dp leaves the text
        // unbounded.
        if (maxWidth > 0) {
            messageText.setMaxWidth(maxWidth);
        }
    }


    /**
     * 根据原文的宽度，动态调整翻译区域的宽度
     */
    private void adjustResultContainerWidth(final float widthDp) {
        // A spec of 0 is MeasureSpec.UNSPECIFIED for both axes, so the text reports the width it
        // wants rather than the width of its parent.
        messageText.measure(0, 0);
        // Three cases: text narrower than widthDp gets a fixed widthDp container with no padding;
        // text wider than maxWidth is clamped to maxWidth; otherwise the container matches the
        // text width. For example, with widthDp 180 at density 3 (540px), 400px of text gives a
        // 540px container.
        if (messageText.getMeasuredWidth() < DensityUtils.dp2px(context, widthDp)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
            translateContainer.setLayoutParams(lp);
            translateContainer.setPadding(0, 0, 0, 0);
        } else if (messageText.getMeasuredWidth() > maxWidth) {
            // The padding side follows the bubble side: right bubbles get 8dp on the left, left
            // bubbles get 30dp on the right.
            if (right) {
                translateContainer.setPadding(DensityUtils.dp2px(context, 8.0F), 0, 0, 0);
            } else {
                translateContainer.setPadding(0, 0, DensityUtils.dp2px(context, 30.0F), 0);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            translateContainer.setLayoutParams(lp);
        } else {
            if (right) {
                translateContainer.setPadding(DensityUtils.dp2px(context, 8.0F), 0, 0, 0);
            } else {
                translateContainer.setPadding(0, 0, DensityUtils.dp2px(context, 30.0F), 0);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(messageText.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            translateContainer.setLayoutParams(lp);
        }
    }


    private void initTranslateView() {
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
    }

    /**
     * @param good 用户的反馈信息
     */
    private void processFeedBackClick(boolean good) {
        // No translation means nothing to rate, so no toast, event or database write happens.
        if (message.getTranslateContent() == null)
            return;
        ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translate_feedback_thanks));
        final TranslateMsgModel translateModel = message.getTranslateContent();
        // Mutates the model held by the message in place and then sets it back, so the UI event
        // and the database write see the same flags.
        translateModel.setFeedBack(true);
        translateModel.setGood(good);
        message.setTranslateContent(translateModel);
        // The id and model are captured as finals, so the background task writes this message even
        // if the holder is rebound before it runs.
        final String messageId = message.getMessageId();
        //更新UI
        EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message, true));
        //更新db
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageStore.getInstance().updateTranslation(messageId, translateModel);
            }
        });

    }

    //翻译状态：0.正在翻译 1.翻译失败（点击重试） 2.翻译无结果 3.翻译成功
    private void showTranslateFailedView(CharSequence failedMsg) {
        // Used both for a failed translation and for "no result"; the argument's type decides
        // whether a retry link is added.
        translateTipContainer.setVisibility(View.VISIBLE);
        translateLoading.setVisibility(View.GONE);
        translateFailed.setVisibility(View.VISIBLE);

        // setData passes a SpannableString only for TRANSLATE_FAILED, so only that case becomes
        // tappable.
        if (failedMsg instanceof SpannableString) {
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //重试，调用translate事件
                    EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message, false));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (right) {
                        // White link text on right bubbles and blue on left ones, with no
                        // underline.
                        ds.setColor(Color.parseColor("#FFFFFF"));
                    } else {
                        ds.setColor(Color.parseColor("#2C7AFF"));
                    }
                    ds.setUnderlineText(false);
                }
            };
            ((SpannableString) failedMsg).setSpan(clickSpan, 0, failedMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The tip reads as the failed text, three spaces, then the clickable retry text.
            translateTip.setText(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translate_failed));
            translateTip.append("   ");
            translateTip.append(failedMsg);
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
            translateTip.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            translateTip.setText(failedMsg);
        }

        translateResultContainer.setVisibility(View.GONE);
    }

    private void showTranslateSuccessView(final TranslateMsgModel model) {
        translateTipContainer.setVisibility(View.GONE);
        translateResultContainer.setVisibility(View.VISIBLE);
        String source = model.getSource();
        // The listed literal source values each map to a fixed label resource; any other value is
        // formatted into the "translate by" template with String.format.
        if ("baidu".equals(source)) {
            sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_baidu));
        } else if ("vacation".equals(source) || "ai".equals(source)) {
            sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_ctrip));
        } else {
            sourceView.setText(String.format(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_by), source));
        }
        // Gives the result area at least 180dp, even under a short original text.
        adjustResultContainerWidth(180.0F);

        // Both icons are reset first because the holder is recycled; otherwise a selected state
        // from another message would carry over.
        ivGood.setImageResource(R.drawable.implus_icon_good_normal);
        ivBad.setImageResource(R.drawable.implus_icon_bad_normal);

        // Once feedback exists, both buttons stop responding and only the chosen icon shows its
        // side-specific selected drawable.
        if (model.isFeedBack()) {
            ivGood.setClickable(false);
            ivBad.setClickable(false);
            if (model.isGood()) {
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
                public void onClick(View v) {
                    // Blocks a second rating from repeated taps; the flag is set here before
                    // processFeedBackClick sets it again on the message's model.
                    if (model.isFeedBack())
                        return;
                    model.setFeedBack(true);
                    if (right) {
                        ivGood.setImageResource(R.drawable.implus_icon_good_selected_right);
                    } else {
                        ivGood.setImageResource(R.drawable.implus_icon_good_selected);
                    }
                    processFeedBackClick(true);
                    ImTraceLogger.reportTranslateResult(message, model.getTranslateResult(), model.getSource());
                }
            });
            ivBad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.isFeedBack())
                        return;
                    model.setFeedBack(true);
                    processFeedBackClick(false);
                    if (right) {
                        ivBad.setImageResource(R.drawable.implus_icon_bad_selected_right);
                    } else {
                        ivBad.setImageResource(R.drawable.implus_icon_bad_selected);
                    }
                    ImTraceLogger.reportTranslateSuccess(message, model.getTranslateResult(), model.getSource());
                }
            });
        }
        // On TRANSLATE_SUCCESS this is already the extracted title, because setData rewrites the
        // result before calling this method.
        translateResult.setText(model.getTranslateResult());
    }

    private void showTranslatingView() {
        translateTipContainer.setVisibility(View.VISIBLE);
        translateLoading.setVisibility(View.VISIBLE);
        translateFailed.setVisibility(View.GONE);
        translateTip.setText(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translating));
        translateResultContainer.setVisibility(View.GONE);
    }


    @Override
    protected int contentResId() {
        return right ? R.layout.implus_recycle_item_chat_text_right : R.layout.implus_recycle_item_chat_text_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        // Translate is offered only while no translation area is showing and the action code
        // allows it; otherwise the menu gets an empty list.
        if (translateContainer != null && translateContainer.getVisibility() == View.GONE && allowTranslate) {
            return Arrays.asList(ChatMessageManager.PopActions.TRANSLATE);
        } else {
            return Arrays.asList();
        }
    }

    @Override
    public void setData(final Message message, CustomMessage customMessage, Conversation conversation, List<GroupMember> chatMembers) {
        super.setData(message, customMessage, conversation, chatMembers);

        if (conversation != null) {
            bizType = conversation.getBizType();
        }
        this.message = message;
        String content;
        // JSON content yields its "title", e.g. {"title":"Hi"} gives "Hi". Non-JSON content such
        // as Hello throws and is used as is. JSON without a title gives "", which then falls back
        // to the unsupported-type string.
        try {
            JSONObject object = new JSONObject(customMessage.getContent());
            content = object.optString("title");
        } catch (Exception e) {
            content = customMessage.getContent();
        }
        title = content;
        if (TextUtils.isEmpty(title)) {
            title = I18nStrings.getInstance().getI18nString(null, StringResources.key_implus_not_support_message_type);
        }
        messageText.setEmojiText(title, false);

        // An empty action code also clears allowTranslate, so the popup drops Translate.
        if (TextUtils.isEmpty(customMessage.getActionCode())) {
            allowTranslate = false;
            translateContainer.setVisibility(View.GONE);
            return;
        }
        allowTranslate = Constants.AllowTranslateActionCodes.contains(customMessage.getActionCode());
        if (!allowTranslate) {
            translateContainer.setVisibility(View.GONE);
            return;
        }
        TranslateMsgModel translateMsgModel = message.getTranslateContent();
        // A missing translation, or one equal to the original, keeps the area hidden.
        if (translateMsgModel == null || translateMsgModel.isSameWithOrigin()) {
            translateContainer.setVisibility(View.GONE);
            return;
        }

        translateContainer.setVisibility(View.VISIBLE);
        if (translateMsgModel.getTranslateStatus() == TranslateMsgModel.TRANSLATING) {//正在翻译
            showTranslatingView();
        } else if (translateMsgModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_FAILED) {//翻译失败（点击重试）
            // A SpannableString is passed on purpose, so showTranslateFailedView attaches the
            // retry link.
            SpannableString span = new SpannableString(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_click_retry));
            showTranslateFailedView(span);
        } else if (translateMsgModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_NO_RESULT) {//没结果
            showTranslateFailedView(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_translate_no_result));
        } else if (translateMsgModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_SUCCESS) {
            // A JSON result is replaced in the model by its "title"; optString gives "" if the key
            // is absent. On a later rebind the stored title is usually not JSON, so the parse
            // throws, only the message is logged, and the title is kept.
            try {
                JSONObject object = new JSONObject(translateMsgModel.getTranslateResult());
                translateMsgModel.setTranslateResult(object.optString("title"));
            } catch (Exception e) {
                L.e(e.getMessage());
            }
            showTranslateSuccessView(translateMsgModel);
        } else {
            // Any unrecognized status hides the translation area.
            translateContainer.setVisibility(View.GONE);
        }
    }
}
