/*
 * Feeds the side toolbox's main function grid. Each MainEntranceItem becomes a cell with an icon,
 * a title, an optional badge, and a tap that calls the item's handler. Cell height is computed
 * lazily and cached in mItemHeight until resetItemHeight clears it after an orientation change. A
 * full bind sets everything. A partial bind carrying the MESSAGE_STATUS payload only refreshes the
 * red dot and tag, so badge state can change without rebinding icons or titles.
 */
package ctrip.base.ui.sidetoolbox;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.common.CommonViewIds;
import ctrip.common.GetAgentRequest;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边工具箱功能列表 adapter
 *
 */
public class CTSideToolBoxMainFuncAdapter extends RecyclerView.Adapter<CTSideToolBoxMainFuncAdapter.Holder> {

    /**
     * The adapter's own copy of the entries; setMainEntranceItems replaces its contents.
     */
    private List<MainEntranceItem> mMainEntranceItems = new ArrayList<>();

    /**
     * Zero or less means the height is not yet computed; see getItemHeight.
     */
    private int mItemHeight = 0;

    /**
     * A positive iconId is used before remoteImageUrl, and a non-empty title before titleId. A
     * non-empty tag takes precedence over showRedDot.
     */
    public static class MainEntranceItem {
        public String remoteImageUrl;
        @DrawableRes
        public int iconId;
        public String title;
        @StringRes
        public int titleId;
        /**
         * Called when the cell's content view is tapped. The click listener calls it without a
         * null check, so every bound item needs one.
         */
        public MainEntranceHandler handler;
        public boolean showRedDot = false;
        public String tag = "";
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleTv;
        View redDotView;
        TextView tagTv;
        View contentView;

        Holder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(CommonViewIds.side_tool_box_main_icon_view);
            titleTv = itemView.findViewById(CommonViewIds.side_tool_box_main_title_tv);
            redDotView = itemView.findViewById(CommonViewIds.side_tool_box_main_red_dot_view);
            tagTv = itemView.findViewById(CommonViewIds.side_tool_box_main_tag_view);
            contentView = itemView.findViewById(CommonViewIds.side_tool_box_main_content_view);

            FrameLayout.LayoutParams redDotLp = (FrameLayout.LayoutParams) redDotView.getLayoutParams();
            // The offsets come from the fixed ITEM_HEIGHT constant, not getItemHeight, so they
            // follow the portrait formula even when cells use the landscape height. Example: an
            // ITEM_HEIGHT of 168px at density 3 puts the dot 84 + 24 = 108px from the left.
            redDotLp.leftMargin = (CTSideToolBoxConstants.ITEM_HEIGHT >> 1) + DeviceUtil.getPixelFromDip(8); // 小圆点偏移至中间
            redDotLp.topMargin = DeviceUtil.getPixelFromDip(4);
            redDotView.setLayoutParams(redDotLp);

            FrameLayout.LayoutParams tagLp = (FrameLayout.LayoutParams) tagTv.getLayoutParams();
            tagLp.leftMargin = (CTSideToolBoxConstants.ITEM_HEIGHT >> 1) + DeviceUtil.getPixelFromDip(14);
            tagLp.topMargin = DeviceUtil.getPixelFromDip(2);
            tagTv.setLayoutParams(tagLp);
        }

    }

    /**
     * Uses the same colour drawable for loading, failure and an empty URI. Images are cached in
     * memory and on disk, and tap-to-retry is off.
     */
    private DisplayImageOptions buildCustomerItemImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.parseColor("#1AEEEEEE")))
                .showImageOnFail(new ColorDrawable(Color.parseColor("#1AEEEEEE")))
                .showImageForEmptyUri(new ColorDrawable(Color.parseColor("#1AEEEEEE")))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .setTapToRetryEnabled(false)
                .build();
    }

    /**
     * A null or empty URL is swapped for a fixed non-empty string; any other URL passes through
     * unchanged.
     */
    private String checkUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return "fakUrl";
        } else {
            return originUrl;
        }
    }

    /**
     * Landscape means width greater than 70% of height and gets a fixed 56dp; otherwise the height
     * is a fifth of the width minus 80dp. Example: 2340x1080 gives 2340 > 756, so 56dp. 1080x2340
     * gives 1080 < 1638, so (1080 - 240) / 5 = 168px at density 3.
     */
    private int getItemHeight() {
        if (mItemHeight <= 0) {
            // 横屏状态，使用固定高度
            if (DeviceUtil.getScreenWidth() > DeviceUtil.getScreenHeight() * 0.7) {
                mItemHeight = DeviceUtil.getPixelFromDip(56);
            } else {
                mItemHeight = (DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(80)) / 5;
            }
        }

        return mItemHeight;
    }

    @Override
    public int getItemCount() {
        return mMainEntranceItems.size();
    }

    /**
     * The next bind recomputes the height from the new screen size.
     */
    void resetItemHeight() {
        // 横竖屏切换时需要重置并重新计算尺寸
        mItemHeight = 0;
    }

    /**
     * Copies the entries, and a null list throws from addAll. It does not notify the RecyclerView.
     */
    public void setMainEntranceItems(List<MainEntranceItem> mainEntranceItems) {
        this.mMainEntranceItems.clear();
        this.mMainEntranceItems.addAll(mainEntranceItems);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(GetAgentRequest.list_item_side_tool_box_main_function_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The height is set on every bind, so recycled views pick up a height recomputed after a
        // reset.
        lp.height = getItemHeight();
        holder.itemView.setLayoutParams(lp);

        final MainEntranceItem item = mMainEntranceItems.get(position);
        // An iconId of 0 falls back to loading the remote URL.
        if (item.iconId > 0) {
            holder.iconView.setImageResource(item.iconId);
        } else {
            CtripImageLoader.getInstance().displayImage(checkUrl(item.remoteImageUrl), holder.iconView, buildCustomerItemImageOptions());
        }

        if (!TextUtils.isEmpty(item.title)) {
            holder.titleTv.setText(item.title);
        } else {
            holder.titleTv.setText(item.titleId);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.handler.handleJump();
            }
        });

        updateMessageStatus(holder, item);
    }

    public interface MainEntranceHandler {
        void handleJump();
    }

    /**
     * On this path, only a payload equal to MESSAGE_STATUS refreshes the badge state, and other
     * payload objects are ignored. An empty payload list falls through to the full bind.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        boolean hasData = CTSideToolBoxUtils.isNotEmpty(payloads);
        if (hasData) {
            for (int i = 0, size = payloads.size(); i < size; i++) {
                if (MESSAGE_STATUS.equals(payloads.get(i))) {
                    updateMessageStatus(holder, mMainEntranceItems.get(position));
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Matched against payload entries with equals. It is this adapter's own field, distinct from
     * the constant of the same name in CTSideToolBoxConstants.
     */
    public static final String MESSAGE_STATUS = "message_status";

    private void updateMessageStatus(Holder holder, MainEntranceItem item) {
        // Showing the tag hides the red dot, even when showRedDot is true.
        if (!StringUtil.isEmpty(item.tag)) { // 角标消息优先级更高
            holder.redDotView.setVisibility(View.GONE);
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.setText(item.tag);
        } else {
            // 不包含消息标签，则按需展示消息红点
            holder.tagTv.setVisibility(View.GONE);
            if (item.showRedDot) {
                holder.redDotView.setVisibility(View.VISIBLE);
            } else {
                holder.redDotView.setVisibility(View.GONE);
            }
        }
    }
}
