/*
 * Declares the group-conversation list screen and its presenter. The presenter loads and requests
 * conversations, sets or filters by star marks and takes single or batch conversation changes. The
 * view receives lists tagged with a load type and also exposes its context and host activity.
 */
package com.ctrip.implus.kit.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.lib.model.Conversation;

import java.util.List;

import app.im.CiteSupportable;

/**
 * The group-conversation list page and its presenter.
 */
public interface GroupConListContract {

    interface IGroupConListView extends CiteSupportable {
        void showConversations(List<Conversation> conversations, int loadType);

        void loadConversationComplate();

        Context getAppContext();

        FragmentActivity getAttachActivity();
    }

    interface IGroupConListPresenter extends LifecyclePresenter<IGroupConListView> {
        void loadConversations(int action);

        void requestConversations();

        void clearUnreadConvCounter();

        /**
         * Returns an int; the boolean here is named isCurrent, whereas the single-list contract
         * names its flag noUpper.
         */
        int getNextUnreadConversation(boolean isCurrent);

        void setConversationStar(Conversation conversation, int star);

        void loadConversationsWithStar(int star);

        void onConversationChanged(Conversation conversation);

        void onConversationChanged(List<Conversation> conversations);
    }
}
