// Stand-in for the base-business library's CtripEditText: an EditText (child 0) with a clear button
// on its right that empties it.
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CtripEditText extends RelativeLayout {
    private final EditText mEditText;
    private final ImageView mClearView;

    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParams.addRule(CENTER_VERTICAL);
        addView(mEditText, editParams);
        mClearView = new ImageView(context);
        mClearView.setVisibility(GONE);
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        addView(mClearView);
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setEditorText(String text) {
        mEditText.setText(text);
    }

    public void setEditorWatchListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setCleanImg(int drawableId, int width, int height) {
        mClearView.setImageResource(drawableId);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        mClearView.setLayoutParams(params);
    }

    public void showClearButton(boolean show) {
        mClearView.setVisibility(show ? VISIBLE : GONE);
    }
}
