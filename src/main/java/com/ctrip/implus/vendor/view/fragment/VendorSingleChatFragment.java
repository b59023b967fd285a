/*
 * Vendor one-to-one chat screen that mirrors the group variant but keys everything on the partner
 * id. Two factory methods tag their arguments with PARAM_TYPE 1 or 2. When the conversation is
 * ready, delayed background jobs fetch session URL info, which feeds the avatar link and the
 * product recommendation action, and a partner token for an insurance action. onResume syncs
 * messages once when the recommendation action asks for it.
 */
package com.ctrip.implus.vendor.view.fragment;

import android.common.lib.logcat.L;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.implus.kit.manager.H5Navigator;
import com.ctrip.implus.kit.view.fragment.SingleChatFragment;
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

public class VendorSingleChatFragment extends SingleChatFragment {

    /**
     * Created on the UI thread once session info carries a recommendation URL. While it is
     * non-null, no further recommendation action is added.
     */
    private ProductRecommendAction productRecommendAction;
    /**
     * Filled by the session URL callback; null until that callback runs.
     */
    private SessionUrlInfo sessionUrlInfo;

    /**
     * PARAM_TYPE 1 passes a whole conversation as a Parcelable.
     */
    public static VendorSingleChatFragment newInstance(Conversation conversation) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 1);
        args.putParcelable("CONVERSATION", conversation);
        VendorSingleChatFragment fragment = new VendorSingleChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * PARAM_TYPE 2 passes only the partner id.
     */
    public static VendorSingleChatFragment newInstance(String partnerId) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 2);
        args.putString("PARTNER_ID", partnerId);
        VendorSingleChatFragment fragment = new VendorSingleChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAvatarClickMoreInfo(String uid) {
        // Only the partner's avatar opens a page, with the uid compared case-insensitively. The
        // session info is logged before the null check.
        if (conversation != null && StringUtils.isEqualsIgnoreCase(uid, conversation.getPartnerId())) {
            L.d("onAvatarClick sessionInfo = " + sessionUrlInfo);
            if (sessionUrlInfo != null) {
                L.d("onAvatarClick CustAvatarClickUrl = " + sessionUrlInfo.getCustAvatarClickUrl());
                if (!TextUtils.isEmpty(sessionUrlInfo.getCustAvatarClickUrl())) {
                    H5Navigator.getInstance().openH5Url(this.getContext(), sessionUrlInfo.getCustAvatarClickUrl(), "");
                }
            }
        }
    }

    @Override
    public void onConversationReady(Conversation conv) {
        super.onConversationReady(conv);
        requestSessionUrls();
        handleInsurance();
    }

    /**
     * After 500 ms on a background thread, requests session URLs if the client is initialized and
     * a conversation exists. Unlike the group request, it passes an empty string and then the
     * partner id as the two ids.
     */
    public void requestSessionUrls() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!IMPlusClient.getInstance().isInitialized()) {
                    return;
                }
                if (conversation != null) {
                    ImSdkHelper.getInstance().requestSessionUrl(conversation.getType(), conversation.getBizType(), "", conversation.getPartnerId(), new ResultCallBack<SessionUrlInfo>() {
                        @Override
                        public void onResult(StatusCode statusCode, SessionUrlInfo sessionUrlInfo, String msg) {
                            // Stores the result whatever the status code, then tries to add the
                            // recommendation action.
                            VendorSingleChatFragment.this.sessionUrlInfo = sessionUrlInfo;
                            handleProductRecommand();
                        }
                    });
                }
            }
        }, 500L);
    }

    /**
     * Both checks run on the calling thread. Construction and panel insertion are posted to the UI
     * thread.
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
     * After 1000 ms on a background thread, goes on only if the client is initialized, a
     * conversation exists, insurance is enabled for its biz type, and the partner id is non-empty.
     * The token is requested for the partner id.
     */
    public void handleInsurance(){
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (IMPlusClient.getInstance().isInitialized() && conversation != null) {
                    if (!ChatConfig.getInstance().isInsuranceRecommendationShown(conversation.getBizType())) {
                        return;
                    }
                    String partnerId = conversation.getPartnerId();
                    if (!TextUtils.isEmpty(partnerId)) {
                        ImSdkHelper.getInstance().requestUserToken(partnerId, new ResultCallBack<String>() {
                            @Override
                            public void onResult(StatusCode statusCode, String token, String msg) {
                                if (statusCode == StatusCode.SUCCESS && !TextUtils.isEmpty(token)) {
                                    // A successful non-empty token adds a single-chat insurance
                                    // action with empty vendor uid and thread id.
                                    addExtendPanelAction(new InsuranceAction(ConversationType.SINGLE,token,"",""));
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
        // Clearing the flag before syncing limits each flag to one sync. The conversation type
        // picks group or single sync, and any other type does nothing.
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
