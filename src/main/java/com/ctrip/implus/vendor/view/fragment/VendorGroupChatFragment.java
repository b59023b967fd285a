/*
 * Vendor group chat screen that adds extra panel actions once the conversation is ready. Factory
 * methods pack launch parameters into fragment arguments, each tagged with a PARAM_TYPE from 1 to
 * 4. When the conversation is ready, two delayed background jobs start. One fetches session URL
 * info, which drives the customer-avatar link and the product recommendation action. The other
 * fetches a customer token for an insurance action. onResume reads the recommendation action's
 * sync flag and triggers a one-time message sync.
 */
package com.ctrip.implus.vendor.view.fragment;

import android.common.lib.logcat.L;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.implus.kit.manager.H5Navigator;
import com.ctrip.implus.kit.view.fragment.GroupChatFragment;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;
import com.ctrip.implus.vendor.network.model.SessionUrlInfo;
import com.ctrip.implus.vendor.view.widget.morepanel.action.InsuranceAction;
import com.ctrip.implus.vendor.view.widget.morepanel.action.ProductRecommendAction;

import im.sdk.ConversationApi;
import im.sdk.IMPlusClient;

import app.account.ChatConfig;

import app.im2.ImSdkHelper;

public class VendorGroupChatFragment extends GroupChatFragment {

    /**
     * Set on the UI thread once session info carries a recommendation URL. While it is non-null,
     * handleProductRecommand adds no further action.
     */
    private ProductRecommendAction productRecommendAction;
    /**
     * Written by the session URL callback and read by avatar clicks and handleProductRecommand. It
     * stays null until that callback runs.
     */
    private SessionUrlInfo sessionUrlInfo;

    /**
     * PARAM_TYPE 1 opens an existing conversation, passed as a Parcelable.
     */
    public static VendorGroupChatFragment newInstance(Conversation conversation) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 1);
        args.putParcelable("CONVERSATION", conversation);
        VendorGroupChatFragment fragment = new VendorGroupChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * PARAM_TYPE 2 identifies the chat by partner id only.
     */
    public static VendorGroupChatFragment newInstance(String partnerId) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 2);
        args.putString("PARTNER_ID", partnerId);
        VendorGroupChatFragment fragment = new VendorGroupChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * PARAM_TYPE 3 carries the B2C values. Several are stored under keys other than their
     * parameter names: vendorUid as vendorRefId, winaId as groupId, guide as helloScript and
     * feature as role.
     */
    public static VendorGroupChatFragment newInstanceB2C(String vendorUid, String customerUid, String sessionId, String serviceType, String threadId, String winaId, String guide, String feature, String extParams) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 3);
        args.putString("vendorRefId", vendorUid);
        args.putString("customerUid", customerUid);
        args.putString("sessionId", sessionId);
        args.putString("serviceType", serviceType);
        args.putString("threadId", threadId);
        args.putString("groupId", winaId);
        args.putString("helloScript", guide);
        args.putString("role", feature);
        args.putString("extParams", extParams);
        VendorGroupChatFragment fragment = new VendorGroupChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * PARAM_TYPE 4 carries the B2O values, storing vendorUid as vendorRefId and title as
     * groupTitle.
     */
    public static VendorGroupChatFragment newInstanceB2O(String vendorUid, String serviceType, String threadId, String orderNo, String title, String pageCode, String extParams) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 4);
        args.putString("vendorRefId", vendorUid);
        args.putString("groupTitle", title);
        args.putString("serviceType", serviceType);
        args.putString("threadId", threadId);
        args.putString("orderNo", orderNo);
        args.putString("pageCode", pageCode);
        args.putString("extParams", extParams);

        VendorGroupChatFragment fragment = new VendorGroupChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onConversationReady(Conversation conv) {
        // The parent runs first. Then the session URL request (500 ms delay) and the insurance
        // request (1000 ms delay) start independently, so their callbacks may arrive in either
        // order.
        super.onConversationReady(conv);
        requestSessionUrls();
        handleInsurance();
    }

    @Override
    public void onAvatarClickMoreInfo(String uid) {
        // Only a tap on the customer's avatar opens a page, with the uid matched
        // case-insensitively. Nothing happens before session info arrives or when it has no avatar
        // URL.
        if (conversation != null && StringUtils.isEqualsIgnoreCase(uid, conversation.getCustomerUid())) {
            if (sessionUrlInfo != null) {
                L.d("onAvatarClick CustAvatarClickUrl = " + sessionUrlInfo.getCustAvatarClickUrl());
                if (!TextUtils.isEmpty(sessionUrlInfo.getCustAvatarClickUrl())) {
                    H5Navigator.getInstance().openH5Url(getContext(), sessionUrlInfo.getCustAvatarClickUrl(), "");
                }
            }
        }
    }

    /**
     * Runs on a background thread after 500 ms and returns early when the client is not
     * initialized or there is no conversation. The group request passes the partner id and the
     * customer uid as its two ids.
     */
    public void requestSessionUrls() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!IMPlusClient.getInstance().isInitialized()) {
                    return;
                }
                if (conversation != null) {
                    ImSdkHelper.getInstance().requestSessionUrl(conversation.getType(), conversation.getBizType(), conversation.getPartnerId(), conversation.getCustomerUid(), new ResultCallBack<SessionUrlInfo>() {
                        @Override
                        public void onResult(StatusCode statusCode, SessionUrlInfo sessionUrlInfo, String msg) {
                            // Stores the result whatever the status code, then tries to add the
                            // recommendation action.
                            VendorGroupChatFragment.this.sessionUrlInfo = sessionUrlInfo;
                            handleProductRecommand();
                        }
                    });
                }
            }
        }, 500L);
    }

    /**
     * The URL and existing-action checks run on the calling thread. Creating the action and adding
     * it to the panel are posted to the UI thread.
     */
    public void handleProductRecommand() {
        if (sessionUrlInfo != null && !TextUtils.isEmpty(sessionUrlInfo.getRecommendUrl())) {
            if (productRecommendAction != null) {
                return;
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String productUrl = sessionUrlInfo.getRecommendUrl();
                    productRecommendAction = new ProductRecommendAction(productUrl);
                    addExtendPanelAction(productRecommendAction);

                }
            });
        }
    }

    /**
     * After 1000 ms on a background thread, adds the insurance action only if every condition
     * holds: the client is initialized, a conversation exists, the config enables insurance for
     * its biz type, the customer uid is non-empty, the token request succeeds with a non-empty
     * token, and the partner id is non-empty.
     */
    public void handleInsurance() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (IMPlusClient.getInstance().isInitialized() && conversation != null) {
                    if (!ChatConfig.getInstance().isInsuranceRecommendationShown(conversation.getBizType())){
                        return;
                    }
                    String customerUid = conversation.getCustomerUid();
                    if (!TextUtils.isEmpty(customerUid)) {
                        ImSdkHelper.getInstance().requestUserToken(customerUid, new ResultCallBack<String>() {
                            @Override
                            public void onResult(StatusCode statusCode, String token, String msg) {
                                if (statusCode == StatusCode.SUCCESS && !TextUtils.isEmpty(token)) {
                                    String vendorUid = conversation.getPartnerId();
                                    String threadId = conversation.getThreadId();
                                    if (!TextUtils.isEmpty(vendorUid)) {
                                        // The action gets the group type, the token, the partner
                                        // id as vendor uid, and the thread id.
                                        addExtendPanelAction(new InsuranceAction(ConversationType.GROUP, token, vendorUid, threadId));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }, 1000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before syncing, so each flag set by the action causes one sync. The
        // conversation type picks group or single sync, and any other type syncs nothing.
        if (productRecommendAction != null && productRecommendAction.isNeedSyncMsg()) {
            productRecommendAction.setNeedSyncMsg(false);
            if (conversation.getType() == ConversationType.GROUP) {
                IMPlusClient.getService(ConversationApi.class).syncGroupMessages(conversation);
            } else if (conversation.getType() == ConversationType.SINGLE) {
                IMPlusClient.getService(ConversationApi.class).syncSingleChatMessages(conversation);
            }
        }
    }
}
