/*
 * On click, reports a trace event and asks the server for the questionnaire list of the current
 * conversation. On success it shows CollectDemandPanel with that list. Choosing an entry posts a
 * CollectDemandEvent carrying the entry's message body on the UI thread through EventBusHelper.
 * Any other status shows a load-failed toast.
 */
package com.ctrip.implus.kit.view.widget.morepanel.actions;

import app.account.ImUserSession;
import app.request.BaseRequest;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.IMTextUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.morepanel.CollectDemandPanel;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceSender;

import im.api.handlers.CollectQuestionsList;

import java.util.HashMap;
import java.util.List;

public class CollectDemandAction extends BaseAction {

    public CollectDemandAction() {
        super(R.mipmap.imkit_chat_media_collect_demand, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_collect_customer_damand));
    }

    private void getCollectQuestions() {
        // The request carries the conversation's biz type, its partner id under "gid", and the
        // fixed category "questionnaire".
        BaseRequest baseRequest = new CollectQuestionsList();
        HashMap<String, Object> param = new HashMap<>();
        param.put("bizType", getConversation().getBizType());
        param.put("gid", getConversation().getPartnerId());
        param.put("category", "questionnaire");
        baseRequest.setParams(param);
        // Only StatusCode.SUCCESS opens the panel with the returned list; every other code shows
        // the localized load-failed toast.
        baseRequest.setCallback((ResultCallBack<List>) (code, demandModels, errorMessage) -> {
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                CollectDemandPanel.show(getActivity(), demandModels, model -> {
                    // Hands the selection to whatever subscribes to CollectDemandEvent, on the UI
                    // thread.
                    EventBusHelper.postOnUiThread(new CollectDemandEvent(model.getMessageBody()));
                });
            } else {
                ToastUtils.showShortToast(getActivity(), IMTextUtils.getSharkText(getActivity(), R.string.key_implus_load_failed));
            }
        });
        baseRequest.execute();
    }

    private void logClickEvent() {
        HashMap<String, String> params = new HashMap<>();
        // Reports a fixed event id with the current user account under the key "verdoragent".
        params.put("verdoragent", ImUserSession.getInstance().getUserAccount());
        ImTraceSender.getInstance().reportEvent("171366", params);
    }

    @Override
    public void onClick() {
        logClickEvent();
        getCollectQuestions();
    }

    /**
     * Event payload carrying the selected questionnaire entry's message body.
     */
    public static class CollectDemandEvent {

        public String messageBody;

        public CollectDemandEvent(String messageBody) {
            this.messageBody = messageBody;
        }
    }

}
