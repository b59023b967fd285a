/*
 * Handles the right-hand title button as a full cancel. It tells the host picker activity, logs
 * c_back and sets a result with size 0 and position -1, then ends the whole activity rather than
 * popping one fragment.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ctrip.foundation.util.UBTLogUtil;

class CancelClickListener implements View.OnClickListener {
    final ChoiceListener listener;

    CancelClickListener(ChoiceListener choiceListener) {
        this.listener = choiceListener;
    }

    public void onClick(View v) {
        Activity context = this.listener.imagePickerFragment.getActivity();
        if (this.listener.imagePickerFragment.pickerActivity != null) {
            this.listener.imagePickerFragment.pickerActivity.onImagePickerCanceled();
        }
        UBTLogUtil.logAction("c_back", null);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("size", 0);
        resultIntent.putExtra("position", -1);
        if (context != null) {
            context.setResult(Activity.RESULT_OK, resultIntent);
        }
        // This is what sets it apart from the back button, which removes only the choice fragment.
        this.listener.imagePickerFragment.finishCurrentActivity();
    }
}
