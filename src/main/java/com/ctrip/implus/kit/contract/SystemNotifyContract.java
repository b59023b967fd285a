/*
 * Declares the system-notice list screen and its presenter. The presenter loads and requests
 * notices and takes conversation changes, and the view shows them with a request type.
 */
package com.ctrip.implus.kit.contract;

import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;

import java.util.List;

import app.im.CiteSupportable;

/**
 * The system-notice list page and its presenter.
 */
public interface SystemNotifyContract {

    interface ISystemNotifyView extends CiteSupportable {
        void showConversations(List<Conversation> conversations, int requestType);

        void loadConversationComplete();
    }

    interface ISystemNotifyPresenter extends LifecyclePresenter<ISystemNotifyView> {
        void loadConversations(int msgShowType);

        /**
         * Unlike the list presenters, this request reports its outcome through the given callback.
         */
        void requestConversations(ResultCallBack<Object> callback);

        void onConversationChanged(Conversation conversation);

        void onConversationChanged(List<Conversation> conversations);
    }
}
