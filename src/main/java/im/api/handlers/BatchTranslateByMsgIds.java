/*
 * Attaches translations from a batch-translate response to messages already held in MessageStore
 * and posts the updated messages. onSuccess reads the supplier, the translated message list and an
 * id-to-boolean map. For each translated entry whose id is found in the store, it builds a
 * TranslateMsgModel with the translated body, the supplier, status 3 and the current locale. The
 * sameWithOriginSkipped flag must be set before the response arrives, because onSuccess reads it
 * to decide whether the id map is consulted. Success and business failure are both reported to
 * ImTraceLogger with their status code.
 */
package im.api.handlers;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.OSUtils;

import java.util.ArrayList;
import java.util.List;

import app.conversation.MessageStore;
import app.request.BaseRequest;

public class BatchTranslateByMsgIds extends BaseRequest<List<Message>> {

    /**
     * When true, the boolean from idWithTranslatedMap is never copied onto a translation. It
     * defaults to false, so the boolean is copied whenever the map holds the message id.
     */
    private boolean sameWithOriginSkipped = false;


    public void setSameWithOriginSkipped(boolean sameWithOriginSkipped) {
        this.sameWithOriginSkipped = sameWithOriginSkipped;
    }

    @Override
    public String getMethodName() {
        return "batchTranslateByMsgIds";
    }

    @Override
    public int getServiceCode() {
        return 11679;
    }

    @Override
    public String getExtraInfo() {
        return "104168";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        String channel = jsonObject.getString("supplier");
        JSONArray jsonArray = jsonObject.getJSONArray("translateMessageList");
        JSONObject sameWithOrigin = jsonObject.getJSONObject("idWithTranslatedMap");
        // If the response has no translateMessageList, no result is posted at all; only the trace
        // report at the end runs.
        if (null != jsonArray) {
            List<com.ctrip.implus.lib.network.model.Message> originMsgList = JSON.parseArray(jsonArray.toJSONString(), com.ctrip.implus.lib.network.model.Message.class);
            if (CollectionUtils.isNotEmpty(originMsgList)) {
                List<Message> translatedMsgList = new ArrayList<>();
                for (com.ctrip.implus.lib.network.model.Message originMsg : originMsgList) {
                    if (originMsg == null) {
                        continue;
                    }
                    String messageId = originMsg.getMsgId();
                    //batch translate need to fill source msg
                    Message existingSourceMsg = MessageStore.getInstance().getMessage("", messageId);
                    if (null == existingSourceMsg) {
                        //have no source msg, just ignore
                        continue;
                    }

                    // Entries with an empty body are skipped too, so the posted list can be
                    // shorter than the response list, or even empty while still reported as
                    // SUCCESS.
                    if (!TextUtils.isEmpty(originMsg.getMessageBody())) {
                        TranslateMsgModel translateMsgModel = new TranslateMsgModel();
                        translateMsgModel.setSource(channel);
                        translateMsgModel.setTranslateStatus(3);
                        if (!sameWithOriginSkipped && null != sameWithOrigin && sameWithOrigin.containsKey(originMsg.getMsgId())) {
                            translateMsgModel.setSameWithOrigin(sameWithOrigin.getBoolean(originMsg.getMsgId()));
                        }
                        translateMsgModel.setTranslateResult(originMsg.getMessageBody());
                        translateMsgModel.setTranslateLang(OSUtils.getCurrentLocale());
                        // The Message returned by the store lookup is modified here, and that same
                        // object is added to the result list.
                        existingSourceMsg.setTranslateContent(translateMsgModel);
                        translatedMsgList.add(existingSourceMsg);
                    }
                }
                postResultAsync(ResultCallBack.StatusCode.SUCCESS, translatedMsgList);
            } else {
                // A present array that parses to no messages posts SUCCESS with null, not an empty
                // list.
                postResultAsync(ResultCallBack.StatusCode.SUCCESS, null);
            }
        }
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
