// Stand-in for the platform base-business UI's horizontal item strip: items in a row that report
// which one was tapped (the platform's UI library, not rebuilt).
package ctrip.basebusiness.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CycleScrollView extends HorizontalScrollView {
    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    private final LinearLayout row;
    private OnItemClickListener onItemClickListener;

    public CycleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItem(View item) {
        final int position = row.getChildCount();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        row.addView(item);
    }
}
