/*
 * Displays a title above selectable, scrollable text in a dialog built entirely in code. The three
 * strings travel in the fragment arguments rather than in fields, so a recreated dialog reads them
 * back through the no-argument constructor.
 */
package ctrip.android.devtools.console.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Shows one entry of the console in full: its title, its content (formatted JSON) and a note.
 */
public class ConsoleInfoDialog extends DialogFragment {
    /**
     * Used by the framework to recreate the dialog; the arguments saved with the earlier instance
     * supply the texts.
     */
    public ConsoleInfoDialog() {
    }

    public ConsoleInfoDialog(String title, String content, String ext) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("ext", ext);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");
        String ext = getArguments().getString("ext");
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title);
        titleView.setTextSize(16);
        layout.addView(titleView);
        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView contentView = new TextView(inflater.getContext());
        contentView.setTextIsSelectable(true);
        // The note is added after a blank line only when it is non-empty. For example, content
        // "{}" and note "v2" show as "{}", then a blank line, then "v2".
        contentView.setText(ext == null || ext.isEmpty() ? content : content + "\n\n" + ext);
        scrollView.addView(contentView);
        layout.addView(scrollView);
        return layout;
    }
}
