package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.foundation.util.UBTLogUtil;

/**
 * Gives the same result as cancel: result code -1, size 0 and position -1. Unlike cancel, it only
 * removes the choice fragment with the given tag and leaves the activity open.
 */
class BackClickListener implements View.OnClickListener {
    final ChoiceListener val$listener;
    final String val$pickerFragment;

    BackClickListener(ChoiceListener choiceListener, String str) {
        this.val$listener = choiceListener;
        this.val$pickerFragment = str;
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
        if (this.val$listener.val$displayRequest.pickerActivity != null) {
            CtripFragmentExchangeController.removeFragment(this.val$listener.val$displayRequest.pickerActivity.getSupportFragmentManager(), this.val$pickerFragment);
        }
    }
}
