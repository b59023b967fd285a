/*
 * Declares the single-conversation list screen and its presenter. The presenter loads, requests
 * and updates conversations one at a time or in batches, and clears the unread counter. The view
 * shows lists tagged with a load type.
 */
package com.ctrip.implus.kit.contract;

import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.lib.model.Conversation;

import java.util.List;

import app.im.CiteSupportable;

/**
 * The single-conversation list page and its presenter.
 */
public interface SingleConListContract {

    interface ISingleConListView extends CiteSupportable {
        void showConversations(List<Conversation> conversations, int loadType);

        void loadConversationComplate();
    }

    interface ISingleConListPresenter extends LifecyclePresenter<ISingleConListView> {
        void loadConversations(int msgShowType);

        void requestConversations();

        void clearUnreadConvCounter();

        /**
         * Returns an int; the flag is named noUpper here.
         */
        int getNextUnreadConversation(boolean noUpper);

        void onConversationChanged(Conversation conversation);

        void onConversationChanged(List<Conversation> conversations);
    }
}
