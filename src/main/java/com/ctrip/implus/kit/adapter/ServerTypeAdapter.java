/*
 * Shows a list of strings as clickable rows, using views inflated through the context held by
 * `ContextHolder`. `updateData` replaces the strings. A tap on a row's container is passed to
 * `itemClickListener`, if one is set, together with the position and the string at that position.
 */
package com.ctrip.implus.kit.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.implus.kit.ImplusResources;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared with the raw Adapter type, so `onBindViewHolder` receives the base ViewHolder and has
 * to cast it.
 */
public class ServerTypeAdapter extends RecyclerView.Adapter {

    private OnRecyclerViewItemClickListener<String> itemClickListener;
    private List<String> items;

    public ServerTypeAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Copies the given strings into the internal list, then rebinds every row.
     */
    public void updateData(List<String> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServerTypeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context from `ContextHolder` rather than the parent's own context.
        View itemView = LayoutInflater.from(ContextHolder.getContext())
                                      .inflate(ImplusResources.layout.implus_recycle_item_server_type, parent, false);
        ServerTypeItemHolder holder = new ServerTypeItemHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because `onCreateViewHolder` creates only `ServerTypeItemHolder`
        // instances.
        final ServerTypeItemHolder typeHolder = (ServerTypeItemHolder) holder;
        typeHolder.nameText.setText(items.get(position));

        typeHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The string is read again from `items` when the click happens, using the
                    // position captured at bind time.
                    itemClickListener.onItemClick(view, position, items.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ServerTypeItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private TextView nameText;

        public ServerTypeItemHolder(View itemView) {
            super(itemView);
            // The container, not the text view, is the click target set in `onBindViewHolder`.
            container = (RelativeLayout) FindViewUtils.findView(itemView, ImplusResources.id.rl_item_view);

            nameText = (TextView) FindViewUtils.findView(itemView, ImplusResources.id.tv_server_type);
        }
    }
}
