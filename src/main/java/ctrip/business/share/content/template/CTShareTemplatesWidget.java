/*
 * Shows share template cards as a horizontal strip. The constructor inflates a layout that holds a
 * RecyclerView. The first call to setTemplatesData builds the layout manager, spacing decoration
 * and adapter; later calls only swap the data and refresh. The spacing decoration gives the first
 * card a wide left margin, puts a narrower gap before every other card and adds a right margin
 * after the last one.
 */
package ctrip.business.share.content.template;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.ShareIds;
import ctrip.business.share.ShareLayouts;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

public class CTShareTemplatesWidget extends FrameLayout {
    private RecyclerView recyclerView;
    private CTShareTemplatesAdapter adapter;

    public CTShareTemplatesWidget(@NonNull Context context) {
        this(context, null);
    }

    public CTShareTemplatesWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), ShareLayouts.common_share_templates_widget_layout, this);
        recyclerView = rootView.findViewById(ShareIds.share_templates_list_rv);
    }

    /**
     * On the first call the data is set before setAdapter, so no notify is needed. Later calls
     * replace the data and call notifyDataSetChanged. Only the listener from the first call is
     * registered with the adapter.
     */
    public void setTemplatesData(List<CTShareTemplateItem> templateItems, CTShareTemplatesAdapter.OnItemClickListener listener) {
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            CTShareTemplateSpacingItemDecoration itemDecoration = new CTShareTemplateSpacingItemDecoration();
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new CTShareTemplatesAdapter(getContext());
            adapter.setData(templateItems);
            adapter.setOnItemClickListener(listener);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(templateItems);
            adapter.notifyDataSetChanged();
        }
    }

    class CTShareTemplateSpacingItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childPosition = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            int lastPosition = itemCount - 1;
            // Example with three items: position 0 gets 16dp on the left, positions 1 and 2 get
            // 8dp on the left, and position 2 also gets 16dp on the right. A single item gets 16dp
            // on both sides.
            if (childPosition == 0) {
                outRect.left = DeviceUtil.getPixelFromDip(16);
            } else {
                outRect.left = DeviceUtil.getPixelFromDip(8);
            }

            if (lastPosition == childPosition) {
                outRect.right = DeviceUtil.getPixelFromDip(16);
            }
        }
    }
}
