/*
 * Renders a custom card message and, below it, an optional translated copy of the same card.
 * setData parses the message content's "ext" object into a title, a description and one detail row
 * per entry in "dataInfoList". It hides the whole item when the content cannot be parsed, has no
 * "ext", or carries the hide flag for this bubble side. processTranslate then switches the
 * translation area among loading, failed, no-result and success states from the TranslateMsgModel.
 * On success, resolve parses the translated result with the same "ext" layout into a second set of
 * views. The long-press menu offers TRANSLATE only while that area is hidden, so it depends on
 * processTranslate having run for the bound message.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ActionTranslateMessageEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.ChatMultiSpan;
import com.ctrip.implus.kit.view.widget.MaskLongClickLayout;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Arrays;
import java.util.List;

public class UserNotifyCardHolder extends BaseMessageHolder<CustomMessage> {

  /**
   * The "ext" object of the most recently bound message, replaced on every successful setData.
   */
  private JSONObject extJson;
  private final I18nStringResolver I18NMgr = I18nStringResolver.getInstance();
  private final MaskLongClickLayout notifyHolder;
  private final TextView cardTitle;
  private final TextView cardDesc;
  private final LinearLayout detailsLayout;
  private final RelativeLayout jumpLayout;


  //翻译需要的
  private final LinearLayout translateContainer;
  private final ProgressBar translateLoading;
  private final IconFontView translateFailed;
  private final TextView translateTip;
  private final LinearLayout translateTipContainer;
  private final ImageView ivGood;
  private final ImageView ivBad;
  private final TextView sourceView;
  private final LinearLayout translateResultContainer;
  //最终需要的
  private final TextView translateCardTitle;
  private final TextView translateCardDesc;
  private final LinearLayout translateDetailsLayout;
  private final RelativeLayout translateJumpLayout;

  /**
   * Views are looked up once per holder and reused across bindings. Long-pressing the card opens
   * the base holder's pop menu. The translation views are fetched through FindViewUtils and cast,
   * while the translated card views use findViewById.
   */
  public UserNotifyCardHolder(Context context, boolean isRight) {
    super(context, isRight);
    notifyHolder = itemView.findViewById(R.id.chat_notify_layout);
    notifyHolder.setOnLongClickListener(onPopWindowLongClickListener);
    cardTitle = itemView.findViewById(R.id.notify_title);
    cardDesc = itemView.findViewById(R.id.notify_desc);
    detailsLayout = itemView.findViewById(R.id.notify_prod_detail);
    jumpLayout = itemView.findViewById(R.id.notify_jump_layout);
    translateContainer = (LinearLayout) FindViewUtils.findView(itemView,R.id.ll_translate);
    translateLoading = (ProgressBar) FindViewUtils.findView(itemView,R.id.translate_progressBar);
    translateFailed = (IconFontView) FindViewUtils.findView(itemView,R.id.iv_failed_warn);
    translateTip = (TextView) FindViewUtils.findView(itemView,R.id.tv_translate_tip);
    translateTipContainer = (LinearLayout) FindViewUtils.findView(itemView,R.id.ll_translate_tip);
    ivGood = (ImageView) FindViewUtils.findView(itemView,R.id.iv_good);
    ivBad = (ImageView) FindViewUtils.findView(itemView,R.id.iv_bad);
    sourceView = (TextView) FindViewUtils.findView(itemView,R.id.tv_source);
    translateResultContainer = (LinearLayout) FindViewUtils.findView(itemView,R.id.rl_translate_result);

    translateCardTitle = itemView.findViewById(R.id.translate_notify_title);
    translateCardDesc = itemView.findViewById(R.id.translate_notify_desc);
    translateDetailsLayout = itemView.findViewById(R.id.translate_notify_prod_detail);
    translateJumpLayout = itemView.findViewById(R.id.translate_notify_jump_layout);
  }

  /**
   * Builds one detail row, or returns null when base is null or either "title" or "text" is empty;
   * callers skip null rows. With title "A" and text "B" the row reads "A：B" (full-width colon),
   * and the ChatMultiSpan covers only index 0 to 1, the title.
   */
  private View createTextForBase(JSONObject base) {
    if (base == null) {
      return null;
    }
    TextView textView = null;
    String title = base.getString("title");
    String descText = base.getString("text");
    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(descText)) {
      textView = new TextView(mContext);
      textView.setTextSize(15);
      textView.setTextColor(mContext.getColor(R.color.implus_333333));
      textView.setIncludeFontPadding(false);
      String str = "";
      if (TextUtils.isEmpty(title)) {
        str = String.format("%s", descText);
      } else if (TextUtils.isEmpty(descText)) {
        str = String.format("%s", title);
      } else {
        str = String.format("%s：%s", title, descText);
      }
      SpannableString spannableString = new SpannableString(str);
      if (!TextUtils.isEmpty(title)) {
        spannableString.setSpan(new ChatMultiSpan(mContext.getColor(R.color.black), true, true), 0, title.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      textView.setText(spannableString);
      //添加topMargin 和 bottomMargin
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // 3dp above and below separates stacked rows inside the vertical details layout.
      layoutParams.topMargin = DensityUtils.dp2px(3);
      layoutParams.bottomMargin = DensityUtils.dp2px(3);
      textView.setLayoutParams(layoutParams);
    }
    return textView;
  }

  @Override
  protected List<ChatMessageManager.PopActions> getPopActions() {
    // TRANSLATE appears only while the translation area is GONE, meaning no translation is shown
    // for this message. Once a translation state is visible, DELETE is the only action.
    return translateContainer != null && translateContainer.getVisibility() == View.GONE ? Arrays.asList(ChatMessageManager.PopActions.TRANSLATE, ChatMessageManager.PopActions.DELETE) : Arrays.asList(ChatMessageManager.PopActions.DELETE);
  }

  /**
   * Maps the message's translation state onto the translation area. A missing model, a result
   * identical to the original, or an unknown status hides the area entirely.
   */
  private void processTranslate() {
    TranslateMsgModel translate = message.getTranslateContent();
    if (translate == null || translate.isSameWithOrigin()) {
      translateContainer.setVisibility(View.GONE);
      return;
    }
    translateContainer.setVisibility(View.VISIBLE);
    // status: 0 translating, 1 failed, 2 no result, 3 success
    if (translate.getTranslateStatus() == TranslateMsgModel.TRANSLATING) {
      showTranslatingView();
    } else if (translate.getTranslateStatus() == TranslateMsgModel.TRANSLATE_FAILED) {
      // The retry text is wrapped in a SpannableString on purpose, because showTranslateFailedView
      // makes only spannable input clickable. The plain no-result String below becomes static
      // text.
      String retry = I18NMgr.getI18nString(mContext, R.string.key_implus_click_retry);
      SpannableString spannableString = new SpannableString(retry);
      showTranslateFailedView(spannableString);
    } else if (translate.getTranslateStatus() == TranslateMsgModel.TRANSLATE_NO_RESULT) {
      showTranslateFailedView(I18NMgr.getI18nString(mContext, R.string.key_implus_translate_no_result));
    } else if (translate.getTranslateStatus() == TranslateMsgModel.TRANSLATE_SUCCESS) {
      showTranslateSuccessView(translate);
    } else {
      translateContainer.setVisibility(View.GONE);
    }
  }

  /**
   * The translated result is expected to be JSON with the same "ext" layout as the original
   * content. It fills the translated title, description and detail rows. A parse failure or a
   * missing "ext" hides the result container that showTranslateSuccessView has just made visible.
   */
  private void resolve(String translateResult) {
    JSONObject ext = null;
    try {
      JSONObject jsonObject = JSON.parseObject(translateResult);
      ext = jsonObject.getJSONObject("ext");
      if (ext == null) {
        translateResultContainer.setVisibility(View.GONE);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      translateResultContainer.setVisibility(View.GONE);
      return;
    }
    String title = ext.getString("title");
    String descText = ext.getString("desc");
    JSONArray contentBase = ext.getJSONArray("dataInfoList");
    String jumpDesc = "";
    ext.getJSONObject("extendInfo");
    translateCardTitle.setText(title);
    // An empty description hides its view instead of leaving a blank line. It is set back to
    // VISIBLE otherwise because the holder is reused.
    if (TextUtils.isEmpty(descText)) {
      translateCardDesc.setVisibility(View.GONE);
    } else {
      translateCardDesc.setText(descText);
      translateCardDesc.setVisibility(View.VISIBLE);
    }

    if (contentBase != null && contentBase.size() > 0) {
      // The holder is recycled, so previous rows must be cleared or they would accumulate under
      // the new message's rows.
      translateDetailsLayout.removeAllViews();
      translateDetailsLayout.setVisibility(View.VISIBLE);
      for (int i = 0; i < contentBase.size(); i++) {
        JSONObject dataInfo = contentBase.getJSONObject(i);

        if (dataInfo != null) {
          View baseView = createTextForBase(dataInfo);
          if (baseView != null) {
            translateDetailsLayout.addView(baseView);
          }
        }
      }
    } else {
      translateDetailsLayout.setVisibility(View.GONE);
    }

    if (TextUtils.isEmpty(jumpDesc)) {
      translateJumpLayout.setVisibility(View.GONE);
    } else {
      translateJumpLayout.setVisibility(View.VISIBLE);

      translateJumpLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
    }
  }

  /**
   * Shows the warning icon and tip text and hides both the spinner and the result. A
   * SpannableString argument becomes a retry link: the tip then reads the failed text, three
   * spaces, then the link. Tapping the link posts an ActionTranslateMessageEvent with false for
   * the bound message on the UI thread.
   */
  private void showTranslateFailedView(CharSequence warnText) {
    translateTipContainer.setVisibility(View.VISIBLE);
    translateLoading.setVisibility(View.GONE);
    translateFailed.setVisibility(View.VISIBLE);
    if(warnText instanceof SpannableString){
      ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
          EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message, false));
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
          // The link is white on right-side bubbles and blue on left-side ones, without underline.
          if(right){
            ds.setColor(Color.parseColor("#FFFFFF"));
          }else{
            ds.setColor(Color.parseColor("#2C7AFF"));
          }
          ds.setUnderlineText(false);

        }
      };
      ((SpannableString)warnText).setSpan(clickableSpan,0,warnText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      translateTip.setText(I18NMgr.getI18nString(mContext, R.string.key_implus_translate_failed));
      translateTip.append("   ");
      translateTip.append(warnText);
      // Without LinkMovementMethod, taps on the ClickableSpan would not reach onClick.
      translateTip.setMovementMethod(LinkMovementMethod.getInstance());
    }else{
      translateTip.setText(warnText);
    }

    translateResultContainer.setVisibility(View.GONE);
  }

  /**
   * Shows the result area with a source label and thumbs feedback, then fills the translated card
   * through resolve. Sources "vacation" and "ai" share one label and "baidu" has another. Any
   * other source is inserted into a format string, so a null source is formatted as "null".
   */
  private void showTranslateSuccessView(TranslateMsgModel translate) {
    translateTipContainer.setVisibility(View.GONE);
    translateResultContainer.setVisibility(View.VISIBLE);

    //展示Source
    String source = translate.getSource();
    if ("vacation".equals(source) || "ai".equals(source)) {
      sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_ctrip));
    }else if("baidu".equals(source)){
      sourceView.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_baidu));
    }else  {
      sourceView.setText(String.format(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_by),source));
    }

    // Icons are reset to the unselected state first because a recycled holder may still show a
    // previous message's vote.
    ivGood.setImageResource(R.drawable.implus_icon_good_normal);
    ivBad.setImageResource(R.drawable.implus_icon_bad_normal);
    // Once feedback has been given, both icons stop reacting and only the chosen one is shown
    // selected: good when isGood, otherwise bad.
    if (translate.isFeedBack()) {
      ivGood.setClickable(false);
      ivBad.setClickable(false);
      if (translate.isGood()) {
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
      ivGood.setOnClickListener(v -> {
        // The isFeedBack check and the setFeedBack(true) right after it let only the first tap
        // count. Because the flag is stored on the model, a later rebind takes the already-voted
        // branch above.
        if (translate.isFeedBack()) {
          return;
        }
        translate.setFeedBack(true);
        if (right) {
          ivGood.setImageResource(R.drawable.implus_icon_good_selected_right);
        } else {
          ivGood.setImageResource(R.drawable.implus_icon_good_selected);
        }
        // processFeedBackClickCommon receives true for the good icon and false for the bad one.
        processFeedBackClickCommon(true);
        ImTraceLogger.reportTranslateResult(message,translate.getTranslateResult(),
            translate.getSource());
      });
      ivBad.setOnClickListener(v -> {
        if (translate.isFeedBack()) {
          return;
        }
        translate.setFeedBack(true);
        processFeedBackClickCommon(false);
        if (right) {
          ivBad.setImageResource(R.drawable.implus_icon_bad_selected_right);
        } else {
          ivBad.setImageResource(R.drawable.implus_icon_bad_selected);
        }
        ImTraceLogger.reportTranslateSuccess(message,translate.getTranslateResult(),translate.getSource());
      });
    }

    String translateResult = translate.getTranslateResult();
    // resolve runs last, after the result container was made visible, so it can hide the container
    // again when the result JSON is unusable.
    resolve(translateResult);

  }

  /**
   * Loading state: spinner and "translating" tip are visible, while the warning icon and result
   * are hidden.
   */
  private void showTranslatingView() {
    translateTipContainer.setVisibility(View.VISIBLE);
    translateLoading.setVisibility(View.VISIBLE);
    translateFailed.setVisibility(View.GONE);
    translateTip.setText(I18NMgr.getI18nString(mContext, R.string.key_implus_translating));
    translateResultContainer.setVisibility(View.GONE);
  }

  @Override
  protected int contentResId() {
    return right ?
        R.layout.implus_chat_item_notify_card_right
        : R.layout.implus_chat_item_notify_card_left;
  }

  /**
   * A null customMessage returns before anything is bound. Otherwise the base binding runs first,
   * then the card content, then the translation state. That order matters because getPopActions
   * reads the visibility that processTranslate sets.
   */
  @Override
  public void setData(Message message,CustomMessage customMessage, Conversation conversation, List<GroupMember> groupMemberList) {
    if (customMessage == null) {
      return;
    }
    super.setData(message,customMessage, conversation,groupMemberList);
    try {
      JSONObject jsonObject = JSON.parseObject(customMessage.getContent());
      extJson = jsonObject.getJSONObject("ext");

      if (extJson == null) {
        itemView.setVisibility(View.GONE);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      itemView.setVisibility(View.GONE);
      return;
    }
    // A right-side bubble hides when "fromCardHide" is "1", and a left-side one when "toCardHide"
    // is "1"; any other value shows the card.
    if ((right && TextUtils.equals(extJson.getString("fromCardHide"), "1")) || (!right && TextUtils.equals(extJson.getString("toCardHide"), "1"))) {
      itemView.setVisibility(View.GONE);
      return;
    } else {
      // The item is set VISIBLE explicitly because a recycled holder may have been hidden by an
      // earlier message.
      itemView.setVisibility(View.VISIBLE);
    }
    String title = extJson.getString("title");
    String descText = extJson.getString("desc");
    JSONArray contentBase = extJson.getJSONArray("dataInfoList");
    String jumpDesc = "";
    extJson.getJSONObject("extendInfo");
    cardTitle.setText(title);
    if (TextUtils.isEmpty(descText)) {
      cardDesc.setVisibility(View.GONE);
    } else {
      cardDesc.setText(descText);
      cardDesc.setVisibility(View.VISIBLE);
    }

    if (contentBase != null && contentBase.size() > 0) {
      // Clears rows left by the previously bound message before adding the new ones.
      detailsLayout.removeAllViews();
      detailsLayout.setVisibility(View.VISIBLE);
      for (int i = 0; i < contentBase.size(); i++) {
        JSONObject dataInfo = contentBase.getJSONObject(i);

        if (dataInfo != null) {
          View baseView = createTextForBase(dataInfo);
          if (baseView != null) {
            detailsLayout.addView(baseView);
          }
        }
      }
    } else {
      detailsLayout.setVisibility(View.GONE);
    }

    if (TextUtils.isEmpty(jumpDesc)) {
      jumpLayout.setVisibility(View.GONE);
    } else {
      jumpLayout.setVisibility(View.VISIBLE);

      jumpLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
    }

    // Runs after the card is bound so the translation area reflects this message's
    // TranslateMsgModel.
    processTranslate();
  }
}
