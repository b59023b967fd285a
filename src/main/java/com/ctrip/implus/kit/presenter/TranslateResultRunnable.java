/*
 * Applies a translation result to the presenter on the UI thread, choosing success, no-result or
 * failure from the returned list. Only the first message in the list is read, and its translate
 * content supplies the text and source. A trace report is sent only when the callback's report
 * flag is set, and only for success or failure.
 */
package com.ctrip.implus.kit.presenter;

import android.text.TextUtils;

import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.CollectionUtils;

import java.util.List;

class TranslateResultRunnable implements Runnable {
    final TranslateCallback callback;
    final List messages;

    TranslateResultRunnable(TranslateCallback callback, List messages) {
        this.callback = callback;
        this.messages = messages;
    }
    @Override
    public void run() {
        // translate state passed on: 3 with a result, 2 with an empty result, 1 when nothing came back
        if(CollectionUtils.isNotEmpty(this.messages)) {
            // The list is raw, so the first element has to be cast to Message.
            Message bizSrcMessage = (Message) this.messages.get(0);
            TranslateMsgModel translateMsgModel = bizSrcMessage.getTranslateContent();

            if (!TextUtils.isEmpty(translateMsgModel.getTranslateResult())) {

                this.callback.presenter.updateTranslateContent(bizSrcMessage, translateMsgModel.getTranslateResult(), translateMsgModel.getSource(),
                        translateMsgModel.isSameWithOrigin(), TranslateMsgModel.TRANSLATE_SUCCESS);

                if(this.callback.shouldReport) {
                    // The success report carries the session id, message id, translation source
                    // and the callback's source tag.
                    ImTraceLogger.reportMessageSourceResult(this.callback.presenter.currentConversation.getSessionId(), bizSrcMessage.getMessageId(),  translateMsgModel.getSource(), this.callback.sourceTag, true);
                }
            } else {
                if (TextUtils.isEmpty(translateMsgModel.getTranslateResult())) {

                    // No trace report is sent for an empty result.
                    this.callback.presenter.updateTranslateContent(bizSrcMessage, translateMsgModel.getTranslateResult(), translateMsgModel.getSource(),
                            translateMsgModel.isSameWithOrigin(), TranslateMsgModel.TRANSLATE_NO_RESULT);                }
            }
        } else {

            // No message came back, so the callback's original message is marked failed, with
            // empty text and source.
            this.callback.presenter.updateTranslateContent(callback.message, "", "",
                    false, TranslateMsgModel.TRANSLATE_FAILED);

            if(this.callback.shouldReport) {
                // The failure report uses an empty source and the original message's id.
                ImTraceLogger.reportMessageSourceResult(this.callback.presenter.currentConversation.getSessionId(), this.callback.message.getMessageId(),  "",  this.callback.sourceTag, false);
            }
        }
    }
}
