/*
 * Adds an insurance entry to the chat's more-panel; clicking it opens an insurance introduction
 * page in an H5 container. The page URL always carries the customer id. Group chats also add the
 * group id and, when the thread's extension properties hold one, an order id fetched
 * asynchronously with GetThreadInfoRequest. After sending the URL through the Bus, the click
 * resets the chat input bar. Only the four-argument constructor sets a conversation type, and with
 * a null type onClick does nothing.
 */
package com.ctrip.implus.vendor.view.widget.morepanel.action;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.URLUtils;
import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.ThreadInfo;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.ContextHolder;

import ctrip.android.bus.Bus;

import java.util.HashMap;
import java.util.Map;

import app.im2.ImplusResourceIds;
import app.im2.StringRes2;
import app.request.BaseRequest;

import im.api.handlers.GetThreadInfoRequest;

public class InsuranceAction extends BaseAction {

    private ConversationType conversationType;

    private String customerUid;

    private String groupId;

    private String threadId;

    /**
     * Chains to the no-argument constructor for the icon and localized label, then stores the ids
     * that the URL is built from.
     */
    public InsuranceAction(ConversationType conversationType, String customerId, String groupId, String threadId) {
        this();
        this.conversationType = conversationType;
        this.customerUid = customerId;
        this.groupId = groupId;
        this.threadId = threadId;
    }

    public InsuranceAction() {
        super(
                ImplusResourceIds.implus_icon_insurance,
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), StringRes2.key_implus_insurance));
    }

    @Override
    public void onClick() {
        // Group chats need both the customer id and the group id; if either is empty the click
        // returns without opening anything.
        if (conversationType == ConversationType.GROUP) {
            if (TextUtils.isEmpty(customerUid) || TextUtils.isEmpty(groupId)) {
                return;
            }
            // When a thread id is present, the order id is looked up first. The page opens only if
            // the request reports SUCCESS with a ThreadInfo result; any other outcome opens
            // nothing.
            if (!TextUtils.isEmpty(threadId)) {
                BaseRequest getThreadInfoRequest = new GetThreadInfoRequest();
                Map<String, Object> params = new HashMap<>();
                params.put("threadId", threadId);
                getThreadInfoRequest.setParams(params);
                getThreadInfoRequest.setCallback(new ResultCallBack() {
                    @Override
                    public void onResult(StatusCode statusCode, Object o, String s) {
                        if (statusCode == StatusCode.SUCCESS) {
                            if (o instanceof ThreadInfo) {
                                String realUrl = URLUtils.getBaseURL() + "/webapp/vacations/guidervbk/introinsure?customerId=" + customerUid;
                                realUrl += "&groupId=" + groupId;
                                // For customer "c1", group "g1" and order "o9", the query string
                                // becomes "?customerId=c1&groupId=g1&orderId=o9". Without an order
                                // id the last parameter is left out.
                                String orderId = null;
                                Map<String, String> ext = ((ThreadInfo) o).getExtPropertys();
                                if (ext != null) {
                                    orderId = ext.get("orderId");
                                }
                                if (!TextUtils.isEmpty(orderId)) {
                                    realUrl += "&orderId=" + orderId;
                                }
                                L.d("InsuranceAction url = " + realUrl);
                                Bus.callData(getActivity(), "beston/openH5Container", realUrl);
                                resetChatInputBar();
                            }
                        }
                    }
                });
                getThreadInfoRequest.execute();
            } else {
                String realUrl = URLUtils.getBaseURL() + "/webapp/vacations/guidervbk/introinsure?customerId=" + customerUid;
                realUrl += "&groupId=" + groupId;
                L.d("InsuranceAction url = " + realUrl);
                Bus.callData(getActivity(), "beston/openH5Container", realUrl);
                resetChatInputBar();
            }
        } else if (conversationType == ConversationType.SINGLE) {
            if (TextUtils.isEmpty(customerUid)) {
                return;
            }
            String realUrl = URLUtils.getBaseURL() + "/webapp/vacations/guidervbk/introinsure?customerId=" + customerUid;
            L.d("InsuranceAction url = " + realUrl);
            Bus.callData(getActivity(), "beston/openH5Container", realUrl);
            resetChatInputBar();
        }
    }
}
