/*
 * Backs a RecyclerView row from its own copy of the product list: rows from
 * CTSideToolBoxProductMoreModel are type 2 and all others are type 1. A tap on any row opens its
 * jmpUrl, logs the click with the shared log extras and tells the item listener. A tap on a
 * product's delete view only reports the model and position to the delete listener, which decides
 * whether to call removeItem.
 */
package ctrip.base.ui.sidetoolbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxProductModel;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxProductMoreModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.common.R;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The history or favorites row of the toolbox: products (type 1) with a delete button, then the
 * trailing "all" entry (type 2).
 */
public class CTSideToolBoxProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CTSideToolBoxProductModel> mProducts = new ArrayList<>();
    private Map<String, Object> mLogExtra = new HashMap<>();
    private OnDeleteClickListener mOnDeleteClickListener;
    private OnItemClickListener mItemClickListener;

    public CTSideToolBoxProductModel getItemModel(int position) {
        // Returns null for a position outside the list, such as -1 from a holder that is no longer
        // bound.
        return position >= 0 && position < mProducts.size() ? mProducts.get(position) : null;
    }

    public void setLogExtra(Map<String, Object> extra) {
        mLogExtra = extra;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The items are copied, so later changes to the caller's list show only after another call;
     * null empties the row.
     */
    public void setProductData(List<CTSideToolBoxProductModel> products) {
        mProducts.clear();
        if (products != null) {
            mProducts.addAll(products);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        if (index >= 0 && index < mProducts.size()) {
            mProducts.remove(index);
            // Only the removed row is notified, so the following rows move up by one without being
            // rebound.
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mProducts.get(position) instanceof CTSideToolBoxProductMoreModel ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == 2 ? R.layout.list_item_side_tool_box_product_more : R.layout.list_item_side_tool_box_product;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CTSideToolBoxProductModel model = mProducts.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CTRouter.openUri(v.getContext(), model.jmpUrl);
                // A fresh map per click keeps ProductID and location out of the shared extras.
                Map<String, Object> params = new HashMap<>(mLogExtra);
                params.put("ProductID", model.productId);
                // Read at click time and made 1-based, so after the first of three products is
                // deleted, the former second row logs location 1.
                params.put("location", holder.getBindingAdapterPosition() + 1);
                UBTLogUtil.logAction("c_platform_sider_" + model.tab, params);
                if (mItemClickListener != null) {
                    mItemClickListener.onClick();
                }
            }
        });
        // The "all" row gets only the click handler above; title, image and delete view are set
        // for products alone.
        if (getItemViewType(position) == 2) {
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.side_tool_box_product_title_tv)).setText(model.title);
        ImageView imageView = holder.itemView.findViewById(R.id.side_tool_box_product_img);
        CtripImageLoader.getInstance().displayImage(model.imgUrl, imageView);
        holder.itemView.findViewById(R.id.side_tool_box_product_delete_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClickListener != null) {
                    // The position is taken when tapped, not when bound, because removeItem shifts
                    // rows without rebinding them.
                    mOnDeleteClickListener.onClick(model, holder.getBindingAdapterPosition());
                }
            }
        });
    }

    public interface OnDeleteClickListener {
        void onClick(CTSideToolBoxProductModel model, int index);
    }

    public interface OnItemClickListener {
        void onClick();
    }
}
