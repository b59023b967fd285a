/*
 * A RecyclerView whose touch handling is unchanged: onTouchEvent returns exactly the result of
 * super.onTouchEvent, so each event is consumed or passed on just as the stock widget decides.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean res = super.onTouchEvent(e);
        StringBuilder builder = new StringBuilder();
        builder.append("onTouchEvent= ").append(res);
        return res;
    }

}
