/*
 * A horizontal bar built entirely in code. An explanatory text takes the remaining width, and a
 * tappable settings text sits at the end; both are 12sp. Colours come from the resource manager
 * and wording from the language manager. It starts hidden, and its owner decides when to show it.
 * A tap on the settings text passes the view's context to the permission utility.
 */
package ctrip.base.ui.mediatools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;

/**
 * The bar over a picker list shown while only some photos may be read: it says so and opens the
 * app's permission settings.
 */
public class CTMediaPermissionTip extends LinearLayout {

    public CTMediaPermissionTip(Context context) {
        this(context, null);
    }

    public CTMediaPermissionTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp is converted to pixels for the screen's density, for example 36 px at density 3.
        // The cast drops any fraction, and the vertical padding is half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(MediaToolsResourceManager.getInstance().getPermissionTipBgColor(context));
        TextView introduce = new TextView(context);
        introduce.setTextColor(MediaToolsResourceManager.getInstance().getPermissionTipIntroduceTvColor(context));
        introduce.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        introduce.setText(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getAllowAccessTipsTitleTextData()));
        // Width 0 with weight 1 makes the explanatory text fill whatever the settings text leaves,
        // so a long message wraps instead of pushing the settings text off the bar.
        addView(introduce, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView open = new TextView(context);
        open.setTextColor(MediaToolsResourceManager.getInstance().getPermissionTipOpenTvColor(context));
        open.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        open.setText(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getGoSettingTextData()));
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CTMediaToolsPermissionsUtilV2.goSettingPermissions(getContext());
            }
        });
        addView(open, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }
}
