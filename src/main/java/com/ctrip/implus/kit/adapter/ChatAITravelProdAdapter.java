/*
 * Shows a list of travel product cards in a RecyclerView, each built from one AITravelProd.
 * setData swaps the whole list and refreshes it. Each row is inflated from one layout and filled
 * by ItemHolder.onBind, which sets the title, subtitle, score, price and description, rebuilds a
 * flex row of chips, loads the image with rounded corners and hides the divider on the first row.
 * Chips are built in code: a rank chip, or failing that a highlight chip, followed by one chip per
 * non-empty tag.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.model.AITravelProd;
import com.ctrip.implus.kit.model.AITravelProdScore;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.view.widget.IMPlusFlexBoxLayout;
import com.ctrip.implus.kit.view.widget.IMTextView;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class ChatAITravelProdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater inflater;
    private List<AITravelProd> mData;
    private ItemClickListener itemClickListener;

    public ChatAITravelProdAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs before setData supplies one.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Resets the row to wrap its content on every bind, whatever height its layout params held
        // before.
        viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((ItemHolder) viewHolder).onBind(mData.get(position), position == 0, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every holder is an ItemHolder, which the cast in onBindViewHolder depends on.
        View view = inflater.inflate(R.layout.imkit_chat_item_ai_travel_prod_item, viewGroup, false);
        return new ItemHolder(view);
    }

    public void setData(List<AITravelProd> data) {
        this.mData = data;
        // The list is held by reference, not copied, and every row is redrawn.
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
    }

    public interface ItemClickListener {
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        private IMTextView title;
        private IMTextView subTitle;
        private IMTextView score;
        private IMTextView price;
        private IMTextView desc;
        private IMPlusFlexBoxLayout flTags;
        private ImageView pImg;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.prod_title);
            subTitle = itemView.findViewById(R.id.prod_sub_title);
            score = itemView.findViewById(R.id.prod_score);
            price = itemView.findViewById(R.id.prod_price);
            desc = itemView.findViewById(R.id.prod_desc);
            flTags = itemView.findViewById(R.id.prod_tags);
            pImg = itemView.findViewById(R.id.prod_img);
        }

        public void onBind(AITravelProd t, boolean isTop, ItemClickListener listener) {
            if (t == null) return;
            // The title is set without the visibility check, so it stays visible even when its
            // text is empty.
            setText(title, t.title, false);
            title.getPaint().setFakeBoldText(true);
            setText(subTitle, t.subTitle, true);
            // score
            if (t.scoreInfo == null) {
                // With no score info the score view is hidden.
                score.setVisibility(View.GONE);
            } else {
                // A non-empty score takes precedence and is drawn as a bold white badge. Otherwise
                // the normal text is shown plain, with 1dp vertical padding and no background, and
                // it is hidden if it is empty as well.
                if (!TextUtils.isEmpty(t.scoreInfo.score)) {
                    score.setVisibility(View.VISIBLE);
                    score.setText(t.scoreInfo.score);
                    score.getPaint().setFakeBoldText(true);
                    score.setTextColor(Color.parseColor("#ffffff"));
                    score.setBackgroundResource(R.drawable.imkit_ai_travel_prod_score_bg);
                } else {
                    setText(score, t.scoreInfo.normal, true);
                    score.getPaint().setFakeBoldText(false);
                    score.setTextColor(Color.parseColor("#333333"));
                    int p = DensityUtils.dp2px(1);
                    score.setPadding(0, p, 0, p);
                    score.setBackground(null);
                }
            }
            // price
            setText(price, t.price(itemView.getContext()), true);
            // Gives the price line a 22dp minimum height when largerPrice is true and resets it to
            // 0 otherwise, so a recycled row does not keep the taller size.
            int minHeight = DensityUtils.dp2px(t.largerPrice() ? 22 : 0);
            price.setMinHeight(minHeight);
            // desc
            setText(desc, t.desc, true);
            // tags
            View rankView = getRankView(itemView.getContext(), t.rankInfo);
            // Holders are recycled, so the old chips are removed before this item's chips are
            // added. Without this step, chips would pile up across binds.
            flTags.removeAllViews();
            flTags.setMaxLines(2);
            // The rank chip takes precedence; the highlight chip is used only when rankInfo is
            // empty. At most one of the two appears, and it is always first in the row.
            if (rankView == null) {
                rankView = getHighlight(itemView.getContext(), t.highlight);
            }
            if (rankView != null) {
                flTags.addView(rankView);
            }
            if (!CollectionUtils.isEmpty(t.tags)) {
                // Empty tag strings produce no view and are skipped.
                for (String tag : t.tags) {
                    View tagView = getTagView(itemView.getContext(), tag);
                    if (tagView != null) {
                        flTags.addView(tagView);
                    }
                }
            }
            // The count includes the rank or highlight chip, so the row shows if that chip or any
            // tag exists. A visible row is limited to one line.
            boolean tagsEmpty = flTags.getChildCount() <= 0;
            if (tagsEmpty) {
                flTags.setVisibility(View.GONE);
            } else {
                flTags.setMaxLines(1);
                flTags.setVisibility(View.VISIBLE);
            }
            // The first three corner-radius arguments are 4dp and the last is 12dp. A default
            // drawable serves as the placeholder.
            int radius = DensityUtils.dp2px(4);
            int radiusLeftBottom = DensityUtils.dp2px(12);
            IMImageLoaderUtil.displayImage(t.imgUrl, pImg,
                    radius, radius, radius, radiusLeftBottom,
                    R.drawable.implus_image_default);
            // Only the item at position 0 hides its divider.
            itemView.findViewById(R.id.prod_divider).setVisibility(isTop ? View.GONE : View.VISIBLE);
        }

        /**
         * Returns false only when the view is null. With visibleCheck set, null or empty text
         * hides the view and anything else shows it, which also undoes a hide left over from a
         * previous bind.
         */
        private boolean setText(TextView textView, Spannable text, boolean visibleCheck) {
            if (textView == null) return false;
            textView.setText(text);
            if (visibleCheck) {
                boolean isEmpty = TextUtils.isEmpty(text);
                textView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
            return true;
        }

        /**
         * Works the same as the Spannable version, but for plain strings and with no result.
         */
        private void setText(TextView textView, String text, boolean visibleCheck) {
            if (textView == null) return;
            textView.setText(text);
            if (visibleCheck) {
                boolean isEmpty = TextUtils.isEmpty(text);
                textView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        }


        private View getHighlight(Context context, String highlight) {
            if (context == null || TextUtils.isEmpty(highlight)) return null;
            IMTextView view = new IMTextView(context);
            view.setIncludeFontPadding(false);
            view.setMaxLines(1);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            view.getPaint().setFakeBoldText(true);
            view.setText(highlight);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.drawable.imkit_ai_travel_prod_highlight_bg);
            view.setTextColor(Color.parseColor("#3263A6"));
            // Flex shrink 0 keeps the chip at its natural width instead of letting the flex row
            // squeeze it. Match-parent height makes it fill the row's height.
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setFlexShrink(0);
            view.setLayoutParams(lp);
            return view;
        }

        private View getRankView(Context context, String rankInfo) {
            if (context == null || TextUtils.isEmpty(rankInfo)) return null;
            // Inflated with no parent, so its layout params are set below rather than taken from
            // the layout file.
            View root = View.inflate(context, R.layout.imkit_chat_itm_ai_travel_prod_rank, null);
            IMTextView text = root.findViewById(R.id.prod_rank);
            text.setText(rankInfo);
            IconFontView icon = root.findViewById(R.id.prod_icon);
            // Sets the glyph that the icon font view shows beside the rank text.
            icon.setText("\udb82\udd6b");
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setFlexShrink(0);
            root.setLayoutParams(lp);
            return root;
        }

        /**
         * Uses the same chip style as the highlight, but not bold and with the tag background. An
         * empty tag gives null, and the caller skips it.
         */
        private View getTagView(Context context, String tag) {
            if (context == null || TextUtils.isEmpty(tag)) return null;
            IMTextView view = new IMTextView(context);
            view.setIncludeFontPadding(false);
            view.setMaxLines(1);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            view.setText(tag);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(R.drawable.imkit_ai_travel_prod_tag_bg);
            view.setTextColor(Color.parseColor("#3263A6"));
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setFlexShrink(0);
            view.setLayoutParams(lp);
            return view;
        }
    }
}
