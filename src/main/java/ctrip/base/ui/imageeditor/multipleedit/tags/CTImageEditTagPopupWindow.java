/*
 * Three-item menu shown beside a place tag. Each item first dismisses the popup and then calls its
 * listener method. The interface's onTouchMove is never fired by this menu; the tag view fires it
 * while being dragged.
 */
package ctrip.base.ui.imageeditor.multipleedit.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The menu of a tapped place tag: delete, turn to the other side, or pick another place.
 */
public class CTImageEditTagPopupWindow extends PopupWindow {

    public interface EditTagPopupWindowListener {
        void onDelete();

        void onTouchMove();

        void onFlip();

        void onEdit();
    }

    public CTImageEditTagPopupWindow(Context context, final EditTagPopupWindowListener listener) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setBackgroundColor(Color.parseColor("#CC000000"));
        // Each item reports through the listener given to the constructor, so that listener must
        // be non-null when an item is tapped.
        menu.addView(item(context, "删除", v -> listener.onDelete()));
        menu.addView(item(context, "翻转", v -> listener.onFlip()));
        menu.addView(item(context, "编辑", v -> listener.onEdit()));
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // Outside-touchable and focusable let a touch outside, or the back key, close the menu.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView item(Context context, String text, final View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so the items look smaller on denser screens.
        item.setPadding(30, 16, 30, 16);
        item.setOnClickListener(v -> {
            // Dismissed before the listener runs, so the menu is already closed when, for example,
            // onEdit opens another screen.
            dismiss();
            listener.onClick(v);
        });
        return item;
    }
}
