// Stand-in for the platform base-business title bar: a title with a logo (back) and a button
// (the platform's UI library, not rebuilt).
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CtripTitleView extends LinearLayout {
    public interface OnTitleClickListener {
        void onTitleClick(View view);

        void onLogoClick(View view);

        void onButtonClick(View view);
    }

    private OnTitleClickListener listener;

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public OnTitleClickListener getOnTitleClickListener() {
        return listener;
    }
}
