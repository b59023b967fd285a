/*
 * Renders a coupon-card chat message. setData clears the card, parses the message content into an
 * "ext" JSON object, then fills an optional title, up to four coupon rows built by createCoupon,
 * and an optional "more" link. Each coupon row is inflated fresh and given a fixed 75dp height
 * with an 8dp top margin. setCredit styles the row's amount, choosing the text size from its
 * length and shrinking a currency prefix or a marked substring to 12dp. Tapping a row or the link
 * opens its app URL through H5Navigator, and a long press on the card opens the delete-only popup.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.H5Navigator;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.view.widget.IMTextView;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.util.Arrays;
import java.util.List;

public class ChatUserEBKCouponHolder extends BaseMessageHolder<CustomMessage> {
    private LinearLayout llCoupons;
    private Context mContext;
    private LayoutInflater mInflater;
    private View holderView;
    private TextView tvTitle;
    private TextView recMore;

    private JSONObject extJson;
    private JSONObject contentJson;

    public ChatUserEBKCouponHolder(Context context, boolean right) {
        super(context, right);

        mContext = context;
        mInflater = LayoutInflater.from(context);

        holderView = itemView.findViewById(R.id.ebk_coupon_layout);
        tvTitle = itemView.findViewById(R.id.coupon_title);
        recMore = itemView.findViewById(R.id.rec_more);

        llCoupons = itemView.findViewById(R.id.coupon_list);

        holderView.setOnLongClickListener(onPopWindowLongClickListener);
    }

    @Override
    protected int contentResId() {
        return !right ? R.layout.imkit_chat_item_ebk_coupon_left : R.layout.imkit_chat_item_ebk_coupon_right;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override()
    public void setData(Message message, CustomMessage customMessage, Conversation conversation, List<GroupMember> groupMembers) {
        super.setData(message, customMessage, conversation, groupMembers);

        // Holders are recycled, so coupons and headers from the previous message must be cleared.
        // Resetting extJson makes a failed or empty parse stop at the null check below instead of
        // reusing the old data.
        llCoupons.removeAllViews();
        tvTitle.setVisibility(View.GONE);
        recMore.setVisibility(View.GONE);
        extJson = null;

        if (customMessage == null) {
            return;
        };

        try {
            String contentStr = customMessage.getContent();
            if (TextUtils.isEmpty(contentStr)) {
                return;
            }
            contentJson = JSON.parseObject(contentStr);
            if (contentJson == null) {
                return;
            }

            extJson = contentJson.getJSONObject("ext");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (extJson == null) {
            return;
        }

        JSONArray recIDList = extJson.getJSONArray("recIDList");
        String cardTitle = extJson.getString("cardTitle");
        if (TextUtils.isEmpty(cardTitle)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(cardTitle);
        }

        JSONArray promotionList = extJson.getJSONArray("promotionList");
        // A missing promotionList counts as zero coupons.
        int size = (promotionList != null) ? promotionList.size() : 0;
        // Shows at most four coupons; with six entries only indexes 0 to 3 are built.
        for (int i = 0; i < size && i < 4; i++) {
            View view = createCoupon(promotionList.getJSONObject(i), recIDList);
            if (view != null) {
                llCoupons.addView(view);
            }
        }

        //更多
        String detailTitle = extJson.getString("detailTitle");
        JSONObject recDetailUrl = extJson.getJSONObject("detailUrl");
        // The link target is the "app" field of the nested detailUrl object. The link stays hidden
        // unless both the title and this URL are present.
        final String detailUrl = (recDetailUrl != null) ? recDetailUrl.getString("app") : null;
        if (TextUtils.isEmpty(detailTitle) || TextUtils.isEmpty(detailUrl)) {
            recMore.setVisibility(View.GONE);
        } else {
            recMore.setVisibility(View.VISIBLE);
            recMore.setText(detailTitle);
            recMore.setOnClickListener(v -> {
                // Opens with the global context from ContextHolder, while coupon rows use the
                // holder's mContext.
                H5Navigator.getInstance().openH5Url(ContextHolder.getContext(), detailUrl, "");
            });
        }
    }


    private View createCoupon(JSONObject coupon, JSONArray recIDList) {
        if (mInflater == null) {
            return null;
        }

        String deductionAmount = coupon.getString("deductionAmount");//金额
        String useCondition = coupon.getString("useCondition");//使用门槛 可能为null
        String preCondition = coupon.getString("preCondition");//使用规则 可能为null
        String promotionTitle = coupon.getString("promotionTitle");//券标题
        String promotionDesp = coupon.getString("promotionDesp");//券描述
        String currency = coupon.getString("currency");//$ or ￥
        // A non-empty currency gets a trailing space, so "$" becomes "$ ", and a missing one falls
        // back to "¥ ". setCredit therefore always gets a non-empty prefix from here.
        currency = TextUtils.isEmpty(currency) ? "¥ " : currency + " ";
        String deductionContent = coupon.getString("deductionContent");//优惠文案
        String deductionShrink = coupon.getString("deductionShrink");//优惠文案
        String promotionId = coupon.getString("promotionId");//券ID
        JSONObject jumpUrl = coupon.getJSONObject("jumpUrl");//跳转地址
        // A coupon without jumpUrl still gets a click listener, but with an empty URL.
        String appUrl = jumpUrl != null ? jumpUrl.getString("app") : "";


        // Inflated without a parent, so the layout params have to be set by hand below.
        View couponItemView = mInflater.inflate(R.layout.imkit_chat_item_ebk_coupon, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(75));
        layoutParams.topMargin = DensityUtils.dp2px(8);

        couponItemView.setLayoutParams(layoutParams);

        IMTextView tv_coupon_value = couponItemView.findViewById(R.id.coupon_credit);
        // Keeps the default spacing but uses a 0.85 line-height multiplier to tighten a wrapped
        // amount.
        tv_coupon_value.setLineSpacing(0, 0.85f);
        IMTextView preConditionView = couponItemView.findViewById(R.id.pre_condition);
        IMTextView tv_coupon_condition = couponItemView.findViewById(R.id.coupon_condition);
        TextView tv_coupon_credit_title = couponItemView.findViewById(R.id.coupon_credit_title);
        TextView tv_coupon_credit_desc = couponItemView.findViewById(R.id.coupon_credit_desc);

        // deductionContent is passed as the full text and deductionShrink as the part of it to
        // shrink.
        setCredit(tv_coupon_value, currency, deductionAmount, deductionContent, deductionShrink);

        setText(tv_coupon_condition, useCondition, true);
        setText(preConditionView, preCondition, true);

        tv_coupon_credit_title.setText(promotionTitle);
        tv_coupon_credit_desc.setText(promotionDesp);

        couponItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Navigator.getInstance().openH5Url(mContext, appUrl, "");
            }
        });
        return couponItemView;
    }

    /**
     * 设置文本
     */
    public boolean setText(TextView tv, String value, boolean isHideValueEmpty) {
        if (tv == null) {
            return false;
        }
        tv.setText(value);
        if (isHideValueEmpty) {
            tv.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        }
        return true;
    }

    private void setCredit(IMTextView view, String currency, String amount, String shrinkContent, String shrinkText) {
        if (view == null) {
            return;
        }
        // If both the custom text and the amount are empty, the view is left blank.
        view.setText("");

        // Custom text wins over the amount. Example: "20% off" with shrink text "off" gets 12dp on
        // "off", and since 7 - 3 = 4 is not below 4, the base size stays 22dp. Without a matching
        // shrink text the base size is 24dp.
        if (!TextUtils.isEmpty(shrinkContent)) {
            SpannableString value = new SpannableString(shrinkContent);
            int textSize = 22;
            if (!TextUtils.isEmpty(shrinkText) && shrinkContent.contains(shrinkText)) {
                int shrinkStart = shrinkContent.indexOf(shrinkText);
                // AbsoluteSizeSpan takes pixels here, so the 12dp is converted first; the base
                // size set below then applies to the rest of the text.
                value.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(mContext, 12)), shrinkStart, shrinkStart + shrinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (shrinkContent.length() - shrinkText.length() < 4) {
                    textSize = 24;
                }
            } else {
                textSize = 24;
            }
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } else if (!TextUtils.isEmpty(amount)) {
            //自定义优惠文案为空则直接显示金额
            boolean noCurrency = TextUtils.isEmpty(currency);
            int textSize = 24;
            if (!noCurrency) {
                // Length is measured before the prefix is added. "100" gives 24dp and "1000" gives
                // 22dp, shown as "¥ 100" with the "¥ " span at 12dp.
                textSize = (amount.length() < 4) ? 24 : 22;
                amount = currency + amount;
            }
            SpannableString value = new SpannableString(amount);
            if (!noCurrency) {
                value.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(mContext, 12)), 0, currency.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }
}
