/*
 * Binds a slice of actions into grid cells, each showing an icon and a title and running the
 * action's own onClick when tapped. updateDataList replaces the list held here. On each bind,
 * actions other than the album, camera, file and location types are also reported through
 * ImTraceLogger against the conversation.
 */
package com.ctrip.implus.kit.view.widget.morepanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.view.widget.morepanel.actions.AlbumAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.CameraAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.FileAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.LocationAction;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ActionsRecyclerAdapter extends RecyclerView.Adapter<ActionsRecyclerAdapter.ViewHolder>{

    /**
     * Owned by this adapter and filled only by copying in updateDataList, so later changes to the
     * caller's list do not show until the next update.
     */
    private List<BaseAction> mBaseActions;
    private Context mContext;
    private Conversation mConversation;

    public ActionsRecyclerAdapter(Context context, Conversation conversation) {
        this.mContext = context;
        mBaseActions = new ArrayList<>();
        this.mConversation = conversation;
    }

    @Override
    public int getItemCount() {
        return mBaseActions.size();
    }

    public void updateDataList(List<BaseAction> actions) {
        mBaseActions.clear();
        // A null list leaves the grid empty rather than failing.
        if (actions != null) {
            mBaseActions.addAll(actions);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final BaseAction info = mBaseActions.get(position);

        // A non-empty icon URL takes precedence and is loaded with the default file icon as its
        // placeholder. Otherwise the action's resource id is used.
        if (!TextUtils.isEmpty(info.getIconUrl())) {
            IMImageLoaderUtil.displayImage(info.getIconUrl(), holder.imageView, R.drawable.common_file_icon_default);
        } else {
            holder.imageView.setImageResource(info.getIconResId());
        }
        holder.textview.setText(info.getTitle());
        // The listener is set again on each bind, so a recycled cell always runs the action now
        // bound to it.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.onClick();
            }
        });

        // This runs on every bind, so a cell bound again after scrolling or a data change is
        // reported again.
        if (!(info instanceof AlbumAction || info instanceof CameraAction || info instanceof FileAction || info instanceof LocationAction)) {
            ImTraceLogger.reportRecommendButton(mConversation, "", info.getTitle(), false);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(mContext).inflate(R.layout.implus_recycle_item_more_panel_action, parent, false);

        return new ViewHolder(root);
    }

    /**
     * Holds the cell root, which takes the clicks, along with the title and icon views, so binding
     * skips the view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        public View contentView;
        public TextView textview;
        public ImageView imageView;

        public ViewHolder(View contentView) {

            super(contentView);
            this.contentView = contentView;
            textview = (TextView) FindViewUtils.findView(contentView, R.id.tv_extend);
            imageView = (ImageView) FindViewUtils.findView(contentView, R.id.iv_extend);
        }
    }
}
