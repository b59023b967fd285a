/*
 * Builds the translation tip page in code: the localised tip text and an acknowledge button. Texts
 * come from I18nStringResolver rather than plain resources. Nothing is returned to the caller; the
 * button only closes the page.
 */
package com.ctrip.implus.kit.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Shown once in a chat that can be translated: how to translate a message (long press, then
 * translate).
 */
public class TranslateGuidanceActivity extends CtripBaseActivity {

    /**
     * Needs an Activity, so no new task flag is added.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TranslateGuidanceActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView tip = new TextView(this);
        tip.setText(I18nStringResolver.getInstance().getI18nString(this, R.string.key_chat_translate_selected_text_tip));
        root.addView(tip);
        Button know = new Button(this);
        know.setText(I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_know));
        // Tapping the button only finishes this page; nothing is recorded here about the tip
        // having been seen.
        know.setOnClickListener(v -> finish());
        root.addView(know);
        setContentView(root);
    }
}
