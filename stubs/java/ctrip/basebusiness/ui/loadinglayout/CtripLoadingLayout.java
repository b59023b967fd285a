// Stand-in for the platform base-business UI's loading layout: a progress spinner over the page
// while it loads, and an error text the page may show (the platform's UI library, not rebuilt).
package ctrip.basebusiness.ui.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CtripLoadingLayout extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView errorView;
    private LoadingCallback callBackListener;

    public CtripLoadingLayout(Context context) {
        this(context, null);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        errorView = new TextView(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, center);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    public void setCallBackListener(LoadingCallback listener) {
        this.callBackListener = listener;
    }

    public void showProcess() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void removeProcess() {
        progressBar.setVisibility(View.GONE);
        if (errorView.getVisibility() != View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public void hideError() {
        errorView.setVisibility(View.GONE);
        if (progressBar.getVisibility() != View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public boolean isProcessShown() {
        return getVisibility() == View.VISIBLE && progressBar.getVisibility() == View.VISIBLE;
    }
}
