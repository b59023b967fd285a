// Stand-in for the travel platform's base-business title bar: a back (logo) button, the title and
// a right-hand button in one row; taps on each go to the OnTitleClickListener.
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripTitleView extends LinearLayout {

    public interface OnTitleClickListener {
        void onTitleClick(View view);

        void onLogoClick(View view);

        void onButtonClick(View view);
    }

    private final TextView logoView;
    private final TextView titleView;
    private final TextView buttonView;
    private OnTitleClickListener listener;
    private boolean buttonVisibleIfNull = true;

    public CtripTitleView(Context context) {
        this(context, null);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = addPart("<", 0);
        titleView = addPart("", 1);
        buttonView = addPart("", 0);
        logoView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLogoClick(v);
            }
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(v);
            }
        });
        buttonView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onButtonClick(v);
            }
        });
    }

    private TextView addPart(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /** Whether the right-hand button shows while it has no text. */
    public void setTitleBtnVisibleIfNull(boolean visible) {
        buttonVisibleIfNull = visible;
        boolean empty = TextUtils.isEmpty(buttonView.getText());
        buttonView.setVisibility(empty && !buttonVisibleIfNull ? View.GONE : View.VISIBLE);
    }
}
