/*
 * Renders a system notice that shows its title. When a structured translation has succeeded, the
 * text is replaced by the translated title followed by a source label in parentheses. isTranslated
 * records whether translated text is on screen and decides whether the long-press menu offers
 * Translate; Copy is always offered. setData stores the message, conversation and members that the
 * long-press listener later hands to the popup menu.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.OSUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 系统消息
 *
 * @remark 支持翻译
 */

public class CustomSystemMessageHolder extends BaseNoticeMessageHolder<CustomSystemMessage> {
    private TextView tvMessage;
    private Message message;
    private Conversation conversation;
    private List<GroupMember> chatMembers;

    //如果true就是已翻译
    private boolean isTranslated = false;

    /**
     * Reads the fields stored by setData, so it only works after a bind; returning true consumes
     * the long press.
     */
    protected View.OnLongClickListener onPopWindowLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ChatMessageManager.getInstance().showPopupMenu(v, message, conversation, chatMembers, getPopActions(), false, false); // 长按弹出菜单

            return true;
        }
    };


    public CustomSystemMessageHolder(Context context) {
        super(context);
        View container = FindViewUtils.findView(itemView, R.id.rl_msg_container);
        container.setOnLongClickListener(onPopWindowLongClickListener);
        tvMessage = FindViewUtils.findView(itemView, R.id.chat_text);
    }

    private void processTranslate() {
        TranslateMsgModel translateModel = message.getTranslateContent();
        // No model, or a translation equal to the original, keeps the original title that setData
        // already set.
        if (translateModel == null || translateModel.isSameWithOrigin())//原文
        {
            isTranslated = false;
            return;
        }

        // A failed status shows a toast on every bind while the status lasts; the text stays the
        // original.
        if (translateModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_FAILED) {//没结果
            ToastUtils.showLongToast(itemView.getContext(), I18nStringResolver.getInstance().getI18nString(itemView.getContext(), R.string.key_implus_translate_no_result));

        } else if (translateModel.getTranslateStatus() == TranslateMsgModel.TRANSLATE_SUCCESS) {
            showTranslateSuccess(translateModel);
            return;
        }
        //其他状态显示原文
        isTranslated = false;
    }


    /**
     * 解析json
     */
    private void showTranslateSuccess(TranslateMsgModel translateModel) {
        //尝试解析结构化翻译，正确返回的是json
        String translateTitle = null;
        try {
            // A non-JSON result throws and is caught, and a null parse result is checked, so
            // either way translateTitle ends up null.
            JSONObject translateJson = JSON.parseObject(translateModel.getTranslateResult());
            translateTitle = translateJson == null ? null : translateJson.getString("title");
        } catch (Exception e) {
            translateTitle = null;
        }
        // A missing or empty "title" falls back to the original text and leaves Translate
        // available in the menu.
        if (TextUtils.isEmpty(translateTitle)) {//空就退化用原文
            isTranslated = false;
            return;
        }

        isTranslated = true;


        String sourceTxt = "";
        String source = translateModel.getSource();
        if ("baidu".equals(source)) {
            sourceTxt = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_baidu);
        } else if ("vacation".equals(source) || "ai".equals(source)) {
            sourceTxt = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_from_ctrip);
        } else {
            sourceTxt = String.format(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate_by), source);
        }
        // Chinese locales get full-width parentheses, e.g. Hello（label）; every other locale gets
        // Hello(label).
        String currLocale = OSUtils.getCurrentLocale();
        if (currLocale.equalsIgnoreCase("zh-CN") || currLocale.equalsIgnoreCase("zh-TW") || currLocale.equalsIgnoreCase("zh-HK"))
        {
            tvMessage.setText(translateTitle + "（" + sourceTxt + "）");
        } else {
            tvMessage.setText(translateTitle + "(" + sourceTxt + ")");
        }
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_system;
    }

    protected List<ChatMessageManager.PopActions> getPopActions() {
        String actionCode = ((CustomSystemMessage) message.getContent()).getAction();
        // An empty action code, or one outside the allowed set, means only Copy is offered.
        boolean allowTranslate = (!TextUtils.isEmpty(actionCode) ? Constants.AllowTranslateActionCodes.contains(actionCode) : false);
        if (allowTranslate && !isTranslated) {
            return Arrays.asList(ChatMessageManager.PopActions.TRANSLATE, ChatMessageManager.PopActions.COPY);
        } else {
            return Arrays.asList(ChatMessageManager.PopActions.COPY);
        }
    }

    @Override
    public void setData(Message data, CustomSystemMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        this.message = data;
        this.chatMembers = chatMembers;
        this.conversation = conversation;
        // The original title is set first because the holder is reused; processTranslate then
        // overwrites it only on a usable translation.
        tvMessage.setText(content.getTitle());

        processTranslate();

    }
}
