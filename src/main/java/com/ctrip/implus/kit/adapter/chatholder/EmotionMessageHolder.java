/*
 * Shows a GIF sticker message. It reads emotionName, emotionType and emotionDes from the content
 * JSON's "ext" object and builds a GifEmotionItemInfo from them. The GIF is played from its local
 * path when that file exists and external write permission is granted; otherwise it is loaded from
 * the item's URL. A default image is shown first and stays if the content lacks the needed fields.
 * Long press offers only Forward.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.view.widget.IMGifImageView;
import com.ctrip.implus.kit.view.widget.emoji.GifEmotionItemInfo;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionMessageHolder extends BaseMessageHolder<CustomMessage> {

    private IMGifImageView emotionImageView;
    private Message message;

    public EmotionMessageHolder(Context context, boolean right) {
        super(context, right);
        emotionImageView = FindViewUtils.findView(itemView, R.id.chat_emoji_img);
        // Clicks go to this holder's onClick, which passes them to the base class.
        emotionImageView.setOnClickListener(this);
        emotionImageView.setOnLongClickListener(onPopWindowLongClickListener);
    }

    @Override
    protected int contentResId() {
        return right ? R.layout.implus_recycle_item_chat_emoji_right : R.layout.implus_recycle_item_chat_emoji_left;
    }


    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.FORWARD);
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void setData(final Message data, CustomMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        super.setData(data, content, conversation, chatMembers);
        this.message = data;
        try {
            // The placeholder is set before parsing, so a recycled view never keeps the previous
            // sticker when parsing stops early.
            emotionImageView.setImageDrawable(emotionImageView.getContext().getResources().getDrawable(R.drawable.implus_image_default));
            JSONObject object = new JSONObject(content.getContent());

            JSONObject contentObject = object.optJSONObject("ext");

            // Without an "ext" object the placeholder stays.
            if (contentObject == null) {
                return;
            }

            String emotionName = contentObject.optString("emotionName");
            String emotionType = contentObject.optString("emotionType");
            String emotionDes = contentObject.optString("emotionDes");

            // The name and type are required to build the item; the description may be empty.
            if (TextUtils.isEmpty(emotionName) || TextUtils.isEmpty(emotionType)) {
                return;
            }

            GifEmotionItemInfo itemInfo = new GifEmotionItemInfo(emotionName, emotionDes, emotionType);
            // Checks that external write permission has been granted; without it the GIF is loaded
            // from its URL even if a local file exists.
            boolean hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (FileUtil.isFileExist(itemInfo.getGifPath()) && hasPermission) {
                emotionImageView.showImage(itemInfo.getGifPath());
            } else {
                IMImageLoaderUtil.displayGifImage(itemInfo.getGifUrl(), emotionImageView);
            }

        } catch (JSONException e) {
            // Only JSONException is caught, e.g. plain-text content leaves the placeholder and
            // prints the stack trace.
            e.printStackTrace();
        }
    }
}
