/*
 * Maps a message to a view type and a view type to a chat-row holder. getHolderType checks, in
 * this order, revoke status, content class and then the custom action code. createHolder reverses
 * that mapping: types from OFFSET up go to ChatHolderRegistry, and the built-in types go to their
 * holder classes. The two methods must stay in step, because each bubble constant and the value
 * one above it belong to the same holder.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;

import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.FileMessage;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.LocationMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.SystemMessage;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.utils.MessageUtils;

/**
 * Picks the chat row of a message: by its content, and for custom messages by their action code
 * (a type registered in ChatHolderRegistry first; CBZ05 expressions, CBZ04 robot answers,
 * LOCAL_CBZ02 the queue card). Bubble rows come in pairs, the odd view type
 * on the left (received) and the even one on the right (sent).
 */
public class ChatHolderFactory {
    /**
     * Each bubble type is odd, and the value one above it is the sent side; the gaps of two leave
     * room for that pair.
     */
    private static final int TEXT = 1;
    private static final int IMAGE = 3;
    private static final int AUDIO = 5;
    private static final int VIDEO = 7;
    private static final int EMOTION = 9;
    private static final int CUSTOM = 11;
    private static final int QA = 13;
    private static final int LOCATION = 15;
    private static final int FILE = 17;
    /**
     * Types from 101 up have no side and have no paired value.
     */
    private static final int SYSTEM = 101;
    private static final int REVOKE = 102;
    private static final int CUSTOM_SYSTEM = 103;
    private static final int COMMENT = 104;
    private static final int QUEUE = 105;
    private static final int UNSUPPORTED = 106;

    public static int getHolderType(Message message) {
        MessageContent content = message.getContent();
        // Revokes are checked before the content type, so a recalled message shows the revoke row
        // whatever it held. A revoke for which isSelfSystemRevokeMessage is true goes on to be
        // mapped by its content.
        if (MessageUtils.isRevokeMessage(message) && !MessageUtils.isSelfSystemRevokeMessage(message)) {
            return REVOKE;
        }
        // Sent messages add 1 to the base type. A sent text gives 1 + 1 = 2 and a received text
        // gives 1.
        int side = message.getMessageDirection() == MessageDirection.SEND ? 1 : 0;
        if (content instanceof TextMessage) {
            return TEXT + side;
        } else if (content instanceof ImageMessage) {
            return IMAGE + side;
        } else if (content instanceof AudioMessage) {
            return AUDIO + side;
        } else if (content instanceof VideoMessage) {
            return VIDEO + side;
        } else if (content instanceof LocationMessage) {
            return LOCATION + side;
        } else if (content instanceof FileMessage) {
            return FILE + side;
        } else if (content instanceof SystemMessage) {
            return SYSTEM;
        } else if (content instanceof CustomSystemMessage) {
            // Custom system messages get the comment row only for the action "NBZ22", compared
            // without case; any other action gets the custom-system row.
            return "NBZ22".equalsIgnoreCase(((CustomSystemMessage) content).getAction()) ? COMMENT : CUSTOM_SYSTEM;
        } else if (content instanceof CustomMessage) {
            String action = ((CustomMessage) content).getActionCode();
            // The registry is checked before the built-in codes, so registering one of the codes
            // below, such as CBZ05, takes it over. Registered types are 1000 or more and carry no
            // side.
            int registered = ChatHolderRegistry.viewType(action);
            if (registered >= 0) {
                return registered;
            }
            if ("CBZ05".equalsIgnoreCase(action)) {
                return EMOTION + side;
            } else if ("CBZ04".equalsIgnoreCase(action)) {
                return QA + side;
            } else if ("LOCAL_CBZ02".equalsIgnoreCase(action)) {
                return QUEUE;
            }
            // Any other action code, including null, falls back to the generic custom bubble.
            return CUSTOM + side;
        }
        // Content of any class not listed above gets the unsupported row.
        return UNSUPPORTED;
    }

    public static BaseChatHolder createHolder(Context context, int viewType) {
        // Values from OFFSET up were produced by ChatHolderRegistry.viewType, so they are handed
        // back to the registry.
        if (viewType >= ChatHolderRegistry.OFFSET) {
            return ChatHolderRegistry.createHolder(viewType);
        }
        // Even values are the sent side: 6 is AUDIO + 1 and gives a right-side AudioMessageHolder,
        // while 5 gives a left one. The side is not passed to the types from 101 up.
        boolean right = viewType % 2 == 0;
        switch (viewType) {
            case TEXT:
            case TEXT + 1:
                return new TextMessageHolder(context, right);
            case IMAGE:
            case IMAGE + 1:
                return new ImageMessageHolder(context, right);
            case AUDIO:
            case AUDIO + 1:
                return new AudioMessageHolder(context, right);
            case VIDEO:
            case VIDEO + 1:
                return new VideoMessageHolder(context, right);
            case EMOTION:
            case EMOTION + 1:
                return new EmotionMessageHolder(context, right);
            case CUSTOM:
            case CUSTOM + 1:
                return new CustomMessageHolder(context, right);
            case QA:
            case QA + 1:
                return new QAMessageHolder(context, right);
            case LOCATION:
            case LOCATION + 1:
                return new LocationMessageHolder(context, right);
            case FILE:
            case FILE + 1:
                return new FileMessageHolder(context, right);
            case SYSTEM:
                return new SystemMessageHolder(context);
            case REVOKE:
                return new RevokeMessageHolder(context);
            case CUSTOM_SYSTEM:
                return new CustomSystemMessageHolder(context);
            case COMMENT:
                return new CommentMessageHolder(context);
            case QUEUE:
                return new QueueMessageHolder(context);
            // Covers UNSUPPORTED and any value not listed above.
            default:
                return new UnSupportedMessageHolder(context);
        }
    }
}
