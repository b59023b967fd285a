/*
 * Handles the title back button on the choice screen. It tells the host picker activity the pick
 * was cancelled, logs a c_back action and sets an empty-selection result. It then pops the choice
 * fragment by its tag instead of closing the whole activity.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.foundation.util.UBTLogUtil;

class BackClickListener implements View.OnClickListener {
    final ChoiceListener listener;
    final String fragmentTag;

    BackClickListener(ChoiceListener choiceListener, String fragmentTag) {
        this.listener = choiceListener;
        this.fragmentTag = fragmentTag;
    }

    public void onClick(View v) {
        Activity context = this.listener.imagePickerFragment.getActivity();
        if (this.listener.imagePickerFragment.pickerActivity != null) {
            this.listener.imagePickerFragment.pickerActivity.onImagePickerCanceled();
        }
        UBTLogUtil.logAction("c_back", null);
        Intent resultIntent = new Intent();
        // The result code is RESULT_OK even here, and only these extras show that no image was
        // chosen.
        resultIntent.putExtra("size", 0);
        resultIntent.putExtra("position", -1);
        if (context != null) {
            // getActivity() returns null once the fragment is detached, so the result is set only
            // while it is attached.
            context.setResult(Activity.RESULT_OK, resultIntent);
        }
        // The fragment is removed by tag through the picker activity's support fragment manager,
        // which leaves the picker activity open.
        if (this.listener.imagePickerFragment.pickerActivity != null) {
            CtripFragmentExchangeController.removeFragment(this.listener.imagePickerFragment.pickerActivity.getSupportFragmentManager(), this.fragmentTag);
        }
    }
}
