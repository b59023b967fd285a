/*
 * Shows a single-button DialogModel through DialogManager and taps its button. The listener set on
 * the builder with setCompatibilityListener has to run.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.ctrip.implus.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A message dialog built from a DialogModel: the click handler the caller gave the builder runs
 * when the dialog's button is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void singleButtonRunsTheBuildersListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicBoolean clicked = new AtomicBoolean();
        // A single-button dialog with the content "Saved."; "creat" builds the model.
        DialogModel model = new DialogModel.DialogModelBuilder(DialogType.SINGLE, "notice")
                .setDialogContext("Saved.")
                .setCompatibilityListener(v -> clicked.set(true))
                .creat();
        BaseDialogFragment dialog = DialogManager.showDialogFragment(activity.getSupportFragmentManager(), model, null, activity);
        // Idling the looper lets the dialog fragment create its view before the button is looked
        // up.
        ShadowLooper.idleMainLooper();

        // The single button's id is right_btn.
        dialog.getView().findViewById(R.id.right_btn).performClick();
        assertTrue(clicked.get());
    }
}
