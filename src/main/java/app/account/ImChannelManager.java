/*
 * Maps conversation channel values to MessageService handlers. The constructor registers exactly
 * one CtripIMChannel under the CTRIP_IM value. getImChannelHandler returns that handler, and
 * initAll initialises each registered handler with the application context. The single instance is
 * created lazily with double-checked locking on a volatile field.
 */
package app.account;

import com.ctrip.implus.lib.sdkenum.ConversationChannel;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import im.channel.CtripIMChannel;
import im.channel.MessageService;

public class ImChannelManager {
    /**
     * Keyed by ConversationChannel value and filled only in the constructor, so
     * getImChannelHandler always finds the CTRIP_IM entry.
     */
    private Map<Integer, MessageService> channelHandlers;
    private static volatile ImChannelManager instance = null;
    public static ImChannelManager getInstance() {
        if (instance == null) {
            synchronized (ImChannelManager.class) {
                if (instance == null) {
                    instance = new ImChannelManager();
                }
            }
        }
        return instance;
    }
    private ImChannelManager() {
        channelHandlers = new HashMap<>();
        channelHandlers.put(ConversationChannel.CTRIP_IM.getValue(), new CtripIMChannel());
    }
    public MessageService getImChannelHandler() {
        return channelHandlers.get(ConversationChannel.CTRIP_IM.getValue());
    }
    public void initAll() {
        Set keys = channelHandlers.keySet();
        for (Object key : keys) {
            // The key set is raw, so keys come back as Object and are unboxed by this cast.
            int keyInt = (int) key;
            MessageService imChannelHandler = channelHandlers.get(keyInt);
            if (null != imChannelHandler) {
                imChannelHandler.init(ContextHolder.getContext());
            }
        }
    }
}
