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

    /** Hides (false) or shows the title bar's button. */
    public void setTitleBtnVisibleIfNull(boolean visible) {
        View button = findViewWithTag("title_button");
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the title text of a string resource (in a text view tagged "title_text"). */
    public void setTitleText(int resId) {
        android.widget.TextView title = findViewWithTag("title_text");
        if (title == null) {
            title = new android.widget.TextView(getContext());
            title.setTag("title_text");
            addView(title);
        }
        title.setText(resId);
    }

    public OnTitleClickListener getOnTitleClickListener() {
        return listener;
    }
}
