// Stand-in for the platform base-business action sheet: a bottom dialog listing menu items and a
// cancel row (the platform's UI library, not rebuilt).
package ctrip.android.basebusiness.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet extends Dialog {

    public interface MenuListener {
        void onItemSelected(int itemindex, String itemName);

        void onCancel();
    }

    private final List<String> items = new ArrayList<>();
    private MenuListener menuListener;

    public ActionSheet(Activity activity) {
        super(activity);
    }

    public void addMenuItem(String item) {
        items.add(item);
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void show() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            list.addView(row(items.get(i), v -> {
                if (menuListener != null) {
                    menuListener.onItemSelected(index, items.get(index));
                }
            }));
        }
        list.addView(row("取消", v -> {
            dismiss();
            if (menuListener != null) {
                menuListener.onCancel();
            }
        }));
        setContentView(list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private TextView row(String text, android.view.View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 36, 0, 36);
        row.setOnClickListener(listener);
        return row;
    }
}
