package ctrip.android.chat;

import android.content.Context;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.vendor.bus.IMPlusBusObject;

import org.json.JSONArray;
import org.json.JSONObject;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

/**
 * The bus host "chat": the app's chat actions, handed to the IM workbench (IMPlusBusObject's
 * "implus" actions and the IM SDK). Unknown actions give null.
 */
public class ChatBusObject extends BusObject {

    public static final String CHAT_IM_LOGIN = "chat/imLogin";
    public static final String CHAT_JUMP_SHARE_PAGE = "chat/jumpSharePage";
    public static final String CHAT_LATEST_CONVERSATIONS = "chat/getLatestConversationOnJson";
    public static final String CHAT_IS_IM_USER = "chat/bIMUser";
    public static final String CHAT_HYBRID_BUSINESS_JOB = "chat/hybridBusinessJob";

    public ChatBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        if (CHAT_IM_LOGIN.equalsIgnoreCase(action)) {
            LogUtil.d("ChatBusObject", "chat im login");
            // The signed-in user's IM session, as the app's start signs in (AppInitializer.initLogin).
            // The login senders call without a context.
            CtripBLoginManager manager = CtripBLoginManager.getInstance();
            if (!manager.isUserLogin()) {
                return Boolean.FALSE;
            }
            return Bus.callData(context != null ? context : FoundationContextHolder.getApplication(),
                    IMPlusBusObject.IMPLUS_LOGIN, manager.getBLoginUserID(), manager.getBLoginTicket());
        } else if (CHAT_JUMP_SHARE_PAGE.equalsIgnoreCase(action)) {
            // The share model, its result listener and the chosen contact's id, as the share list takes them.
            return Bus.callData(context, IMPlusBusObject.IMPLUS_START_SHARE_LIST, params);
        } else if (CHAT_IS_IM_USER.equalsIgnoreCase(action)) {
            return Bus.callData(context, "implus/bIMPlusUser");
        } else if (CHAT_LATEST_CONVERSATIONS.equalsIgnoreCase(action)) {
            return latestConversations((Integer) params[0]);
        } else if (CHAT_HYBRID_BUSINESS_JOB.equalsIgnoreCase(action)) {
            return new ChatHybridBusinessJob();
        }
        return null;
    }

    /**
     * The newest open conversations that the share list offers, at most count, as the share
     * panel's IM contacts: [{"imID": partner id, "name": title, "avatar": avatar URL}].
     */
    private JSONArray latestConversations(int count) {
        final JSONArray contacts = new JSONArray();
        IMPlusClient.getService(ConversationService.class).getShareConversations(0, count, ConversationStatus.OPEN,
                (code, conversations, message) -> {
                    if (conversations == null) {
                        return;
                    }
                    try {
                        for (Conversation conversation : conversations) {
                            contacts.put(new JSONObject().put("imID", conversation.getPartnerId())
                                    .put("name", ConversationUtils.getConTitle(conversation))
                                    .put("avatar", conversation.getAvatarUrl()));
                        }
                    } catch (Exception e) {
                        LogUtil.e("ChatBusObject", "latest conversations " + e.getMessage());
                    }
                });
        return contacts;
    }
}
