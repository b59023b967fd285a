/*
 * Builds the share panel's item list once, in the constructor: the built-in channels in CHANNELS
 * order that pass the type and app checks, then every custom item. Binding sets each view's title,
 * icon and tags from that list, and a tap is passed to the listener. The list never changes after
 * construction, so getItemCount and positions stay fixed.
 */
package ctrip.business.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;

/**
 * The channels of the share panel. shareTypes is the OR of the CTShareType values asked for (0
 * asks for every channel); a channel whose app is missing is left out. Each item view carries its
 * type (and a custom item's fields) as tags, which CTShare reads when it is tapped.
 */
public class CTShareRecyclerAdapter extends RecyclerView.Adapter<CTShareRecyclerAdapter.ViewHolder> {
    /**
     * This order is the order of the built-in channels on the panel; a type left out here is never
     * shown, whatever shareTypes asks.
     */
    private static final CTShare.CTShareType[] CHANNELS = {
            CTShare.CTShareType.CTShareTypeWeixinFriend,
            CTShare.CTShareType.CTShareTypeWeixinCircle,
            CTShare.CTShareType.CTShareTypeQQ,
            CTShare.CTShareType.CTShareTypeQQZone,
            CTShare.CTShareType.CTShareTypeSinaWeibo,
            CTShare.CTShareType.CTShareTypeSMS,
            CTShare.CTShareType.CTShareTypeEmail,
            CTShare.CTShareType.CTShareTypeCopy,
            CTShare.CTShareType.CTShareTypeOSMore,
    };

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private static class Item {
        CTShare.CTShareType type;
        String title;
        CTShareCustomItem custom;
    }

    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CTShareRecyclerAdapter(Activity activity, int shareTypes, int selectedIndex, ArrayList<CTShareCustomItem> customItems,
                                  boolean isOnlyCustomShare, CTShareMeta shareMeta) {
        this.activity = activity;
        for (CTShare.CTShareType type : CHANNELS) {
            // A channel counts as asked only when all bits of its value are set: with a value of
            // 4, shareTypes 6 asks for it and shareTypes 3 does not.
            boolean asked = shareTypes == 0 || (shareTypes & type.getValue()) == type.getValue();
            if (asked && CTShareUtil.getInstance().isShowShareBtWithShareType(type)) {
                Item item = new Item();
                item.type = type;
                item.title = titleOf(type);
                items.add(item);
            }
        }
        // Custom items skip both the shareTypes mask and the app check, so they always follow the
        // built-in channels in their list order. A null list adds none, but each element must be
        // non-null, since its customTitle is read.
        if (customItems != null) {
            for (CTShareCustomItem custom : customItems) {
                Item item = new Item();
                item.type = CTShare.CTShareType.CTShareTypeCustom;
                item.title = custom.customTitle;
                item.custom = custom;
                items.add(item);
            }
        }
    }

    /**
     * Only built-in channels reach this switch, because custom items take customTitle. OSMore
     * falls to the default title, as does any type without a case.
     */
    private static String titleOf(CTShare.CTShareType type) {
        switch (type) {
            case CTShareTypeWeixinFriend:
                return "微信好友";
            case CTShareTypeWeixinCircle:
                return "朋友圈";
            case CTShareTypeQQ:
                return "QQ好友";
            case CTShareTypeQQZone:
                return "QQ空间";
            case CTShareTypeSinaWeibo:
                return "新浪微博";
            case CTShareTypeSMS:
                return "短信";
            case CTShareTypeEmail:
                return "邮件";
            case CTShareTypeCopy:
                return "复制链接";
            default:
                return "更多";
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.common_share_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.name.setText(item.title);
        // Each bind first resets the icon to the launcher drawable, so a recycled view does not
        // keep another item's picture. A custom icon replaces it only when a config source exists
        // and customIcon is non-empty.
        holder.icon.setImageResource(ShareDrawables.common_share_launcher);
        holder.itemView.setTag(R.id.share_type, item.type);
        // These tags are what CTShare reads when a custom item is tapped, besides the share_type
        // tag set for every item.
        if (item.custom != null) {
            holder.itemView.setTag(R.id.share_custom_item_type, item.custom.customType);
            holder.itemView.setTag(R.id.share_custom_item_link, item.custom.customLink);
            holder.itemView.setTag(R.id.share_custom_item_icon, item.custom.customIcon);
            holder.itemView.setTag(R.id.share_custom_item_title, item.custom.customTitle);
            CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
            if (source != null && item.custom.customIcon != null && !item.custom.customIcon.isEmpty()) {
                source.displayImage(item.custom.customIcon, holder.icon);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not at bind time, so a listener set
                // after binding still gets taps; with none set, a tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        /**
         * The icon and name views are looked up once per holder here rather than on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.share_item_icon);
            name = itemView.findViewById(R.id.share_item_name);
        }
    }
}
