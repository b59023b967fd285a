/*
 * Binds a picture message bubble, loading a thumbnail into the image view with IMImageLoaderUtil.
 * A tap posts an ImageMessageClickEvent that carries the message and the image view. getImagePath
 * gives the source of the full-size picture, trying the original first and then the thumbnail.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.widget.ImageView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ImageMessageClickEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.utils.ImageUtil;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Arrays;
import java.util.List;

/**
 * A picture in the chat: its thumbnail; a tap opens the picture browser.
 */
public class ImageMessageHolder extends BaseMessageHolder<ImageMessage> {
    private final ImageView imageView;

    public ImageMessageHolder(Context context, boolean right) {
        super(context, right);
        imageView = FindViewUtils.findView(itemView, R.id.chat_message_image);
        imageView.setOnLongClickListener(onPopWindowLongClickListener);
        imageView.setOnClickListener(v -> {
            // Taps do nothing before a message is bound or while fromCiteDialog is set.
            if (message != null && !fromCiteDialog) {
                EventBusHelper.postOnUiThread(new ImageMessageClickEvent(message, imageView));
            }
        });
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_image;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE, ChatMessageManager.PopActions.FORWARD);
    }

    @Override
    public void setData(Message message, ImageMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        super.setData(message, content, conversation, chatMembers);
        // The thumbnail source comes from the thumbnail's local path, its address and the sender
        // id, as resolved by ImageUtil.getImageMessageUrl.
        String thumb = ImageUtil.getImageMessageUrl(content.getThumbPath(), content.getThumbUrl(), message.getMessageFromId());
        if (thumb == null) {
            // When no thumbnail source is found, the full image address is loaded in the thumbnail
            // view instead.
            thumb = content.getImageUrl();
        }
        // implus_image_default is the drawable passed to the loader together with the address.
        IMImageLoaderUtil.displayImage(thumb, imageView, R.drawable.implus_image_default);
    }

    /**
     * Where a picture shows from: the local file while it exists, else the address, else the
     * thumbnail's local file or address.
     */
    public static String getImagePath(String localPath, String url, String thumbPath, String thumbUrl, String fromId) {
        // The full picture is tried first; the thumbnail pair is used only when that gives null,
        // and null is returned if both do.
        String path = ImageUtil.getImageMessageUrl(localPath, url, fromId);
        if (path == null) {
            path = ImageUtil.getImageMessageUrl(thumbPath, thumbUrl, fromId);
        }
        return path;
    }
}
