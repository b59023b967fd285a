/*
 * Receives a translation result list and posts a runnable to the UI thread, which updates the
 * presenter using the report flag, source tag and original message kept here.
 */
package com.ctrip.implus.kit.presenter;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.util.List;

class TranslateCallback implements ResultCallBack<List<Message>> {
    final BaseChatPresenter presenter;
    final boolean shouldReport;
    final String sourceTag;
    final Message message;

    TranslateCallback(BaseChatPresenter presenter, boolean shouldReport, String sourceTag, Message message) {
        this.presenter = presenter;
        this.shouldReport = shouldReport;
        this.sourceTag = sourceTag;
        this.message = message;
    }

    @Override
    public void onResult(StatusCode statusCode, List<Message> messages, String s) {

        // The status code and text are not read; the runnable judges the outcome from the list
        // alone.
        ThreadUtils.runOnUiThread(new TranslateResultRunnable(this, messages));
    }
}
