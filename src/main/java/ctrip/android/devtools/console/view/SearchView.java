/*
 * Wraps a single-line EditText that fills the layout's width. Callers set its hint and attach text
 * watchers through the two setters.
 */
package ctrip.android.devtools.console.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The console's search box.
 */
public class SearchView extends LinearLayout {
    private final EditText editText;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSearchTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setSearchTextWatcherListener(TextWatcher watcher) {
        // Adds rather than replaces: each call registers another watcher, and all of them fire on
        // every edit.
        editText.addTextChangedListener(watcher);
    }
}
