/*
 * Shows a satisfaction-rating prompt as a notice message. setData builds a localized title that
 * names the message sender and highlights that name. It labels three score images and wires them
 * to post a CommentMessageClickEvent with option 1, 2 or 3, matching the unsatisfactory, mediocre
 * and satisfactory labels. getNameByUid takes the display name from the GroupApi contact lookup,
 * preferring the remark name, then the nickname, and otherwise StringUtils.encryptUID of the uid.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.CommentMessageClickEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.dialog.ScoreDialog;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.StringUtils;

import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import java.util.List;

public class CommentMessageHolder extends BaseNoticeMessageHolder<CustomSystemMessage> {
    private final TextView tvTitle;

    private final ImageView ivScoreBad;
    private final ImageView ivScoreGeneral;
    private final ImageView ivScoreGood;
    private final TextView tvScoreBad;
    private final TextView tvScoreGeneral;
    private final TextView tvScoreGood;

    public CommentMessageHolder(Context context) {
        super(context);
        this.tvTitle = FindViewUtils.findView(itemView, R.id.tv_comment_title);
        this.ivScoreBad = FindViewUtils.findView(itemView, R.id.score_bad_img);
        this.ivScoreGeneral = FindViewUtils.findView(itemView, R.id.score_general_img);
        this.ivScoreGood = FindViewUtils.findView(itemView, R.id.score_good_img);
        this.tvScoreBad = FindViewUtils.findView(itemView, R.id.score_bad_txt);
        this.tvScoreGeneral = FindViewUtils.findView(itemView, R.id.score_general_txt);
        this.tvScoreGood = FindViewUtils.findView(itemView, R.id.score_good_txt);
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_comment;
    }

    @Override
    public void setData(final Message message, CustomSystemMessage customSystemMessage, Conversation conversation, List<GroupMember> groupMembers) {

        // message must be non-null; its sender id picks the name shown in the title.
        String userName = getNameByUid(message.getMessageFromId());

        String title = I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_rate_current_service);
        // The localized string is a format pattern, and the name fills its placeholder. The same
        // name is then passed so ScoreDialog can find and highlight it inside the formatted title.
        title = String.format(title, userName);
        Spannable titleSpannable = ScoreDialog.getHighlightedTitle(title, userName);

        tvTitle.setText(titleSpannable);

        // Listeners are replaced on every bind, so a recycled holder always reports the message it
        // currently shows.
        ivScoreBad.setOnClickListener(v -> onItemClick(message, 1));
        ivScoreGeneral.setOnClickListener(v -> onItemClick(message, 2));
        ivScoreGood.setOnClickListener(v -> onItemClick(message, 3));

        tvScoreBad.setText(I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_rate_unsatisfactory));
        tvScoreGeneral.setText(I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_rate_mediocre));
        tvScoreGood.setText(I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_rate_satisfactory));
    }

    /**
     * Falls back to StringUtils.encryptUID when there is no contact, or when the contact has
     * neither a remark name nor a nickname.
     */
    private String getNameByUid(String uid) {
        GroupApi groupApi = IMPlusClient.getService(GroupApi.class);
        Contact contact = groupApi.getContact(uid);
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getRemarkName())) {
                uid = contact.getRemarkName();
            } else if (!TextUtils.isEmpty(contact.getNick())) {
                uid = contact.getNick();
            } else {
                uid = StringUtils.encryptUID(uid);
            }
        } else {
            uid = StringUtils.encryptUID(uid);
        }
        return uid;
    }

    /**
     * option: 1 2 3
     */
    private void onItemClick(Message message, int option) {
        // Receivers tell the three choices apart only by option: 1 is bad, 2 is general and 3 is
        // good, as wired in setData.
        EventBusHelper.postOnUiThread(new CommentMessageClickEvent(message, option));
    }

}
