package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Cancels the whole picker. It notifies the activity and sets result -1 (Activity.RESULT_OK) with
 * size 0 and position -1, then finishes the current activity.
 */
class CancelClickListener implements View.OnClickListener {
    final ChoiceListener val$listener;

    CancelClickListener(ChoiceListener choiceListener) {
        this.val$listener = choiceListener;
    }

    public void onClick(View v) {
        Activity context = this.val$listener.val$displayRequest.getActivity();
        if (this.val$listener.val$displayRequest.pickerActivity != null) {
            this.val$listener.val$displayRequest.pickerActivity.onImagePickerCanceled();
        }
        UBTLogUtil.logAction("c_back", null);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("size", 0);
        resultIntent.putExtra("position", -1);
        if (context != null) {
            context.setResult(-1, resultIntent);
        }
        this.val$listener.val$displayRequest.finishCurrentActivity();
    }
}
