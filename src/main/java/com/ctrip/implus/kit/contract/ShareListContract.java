package com.ctrip.implus.kit.contract;

import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;

import java.util.List;

import app.im.CiteSupportable;

/**
 * The page that picks the conversation a message or a shared page goes to, and its presenter.
 */
public interface ShareListContract {

    interface IShareView extends CiteSupportable {
        /**
         * type 1: a full page came, more may follow; 2: the last page.
         */
        void refreshUI(List<Conversation> conversations, int type);

        void loadConversationComplete();

        /**
         * shared true: a shared page was sent and the sharing screen closes; false: a message goes
         * out from the chosen conversation's chat, which opens.
         */
        void dismissSharePage(boolean shared);
    }

    interface ISharePresenter extends LifecyclePresenter<IShareView> {
        void loadConversations(int msgShowType);

        void shareToConversation(Conversation conversation, Message msg, IMPlusShareModel shareMessageModel, boolean delaySend);
    }
}
