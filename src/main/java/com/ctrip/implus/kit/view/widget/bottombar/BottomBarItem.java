package com.ctrip.implus.kit.view.widget.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.implus.kit.R;

/**
 * One tab of the conversation tabs: its title, its unread badge and the indicator shown while the
 * list looks for the next unread conversation.
 */
public class BottomBarItem extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvUnreadCount;

    public BottomBarItem(Context context, String title) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.implus_bottom_bar_item, this, true);
        tvTitle = findViewById(R.id.tv_title);
        tvUnreadCount = findViewById(R.id.tv_unread_count);
        tvTitle.setText(title);
    }

    /**
     * More than 99 shows "99+"; 0 hides the badge.
     */
    public void setUnreadCount(long count) {
        tvUnreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvUnreadCount.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tvTitle.setTextColor(selected ? 0xFF1890FF : 0xFF333333);
    }
}
