/*
 * Renders an AI travel-product chat message as a card. setData parses the custom message's JSON
 * content and maps its "ext" object to AITravelProds. It then either hides the product list or
 * hands the list to processProds, which shows only the first product through a new
 * ChatAITravelProdAdapter. The right flag picks the left or right layout, and a long press on the
 * card opens a popup whose only action is delete.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.ChatAITravelProdAdapter;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.model.AITravelProd;
import com.ctrip.implus.kit.model.AITravelProds;
import com.ctrip.implus.kit.view.widget.FixedLinearLayoutManager;
import com.ctrip.implus.kit.view.widget.IMTextView;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.CollectionUtils;

import java.util.Arrays;
import java.util.List;

public class ChatAITravelProdHolder extends BaseMessageHolder<CustomMessage> {
    private View prodsLayout;
    private View prodsDivider;
    private IMTextView moreDetail;
    private RecyclerView prodList;
    /**
     * Result of the latest setData parse; setData clears it first, so it is null whenever that
     * parse failed.
     */
    private AITravelProds travelProds;

    private String msgAction;
    private JSONObject contentJ;
    private JSONObject extJson;

    public ChatAITravelProdHolder(Context context, boolean right) {
        super(context, right);
        prodsLayout = itemView.findViewById(R.id.ai_travel_prod_layout);
        prodList = itemView.findViewById(R.id.prod_list);
        prodsDivider = itemView.findViewById(R.id.prods_divider);
        moreDetail = itemView.findViewById(R.id.prods_more);
        prodsLayout.setOnLongClickListener(onPopWindowLongClickListener);
    }

    @Override
    protected int contentResId() {
        return !right ? R.layout.imkit_chat_item_ai_travel_prod_left : R.layout.imkit_chat_item_ai_travel_prod_right;
    }

    /**
     * Cuts the list in place down to its first element, which also changes the prodList held by
     * travelProds, and then binds it. A new adapter and layout manager are built on every bind, so
     * no rows from an earlier message carry over.
     */
    private void processProds(List<AITravelProd> prods) {
        if (CollectionUtils.isEmpty(prods)) {
            return;
        }

        AITravelProd one = prods.get(0);
        prods.clear();
        prods.add(one);

        // Needed because a recycled holder may have hidden this list when it last bound a message
        // with no products.
        prodList.setVisibility(View.VISIBLE);

        ChatAITravelProdAdapter prodAdapter = new ChatAITravelProdAdapter(mContext);
        prodList.setAdapter(prodAdapter);

        RecyclerView.LayoutManager layoutManager = new FixedLinearLayoutManager(mContext);
        prodList.setLayoutManager(layoutManager);

        prodAdapter.setData(prods);
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(Message message, CustomMessage msgTravel, Conversation conversation, List<GroupMember> groupMembers) {
        super.setData(message, msgTravel, conversation, groupMembers);

        // A parse failure is only logged. The product data is cleared first; the other fields
        // then keep whatever they held before this call.
        travelProds = null;
        try {
            // An exception from any step here, such as a null result from parseObject, is caught
            // below.
            contentJ = JSON.parseObject(msgTravel.getContent());
            extJson = contentJ.getJSONObject("ext");
            msgAction = contentJ.getString("action");
            travelProds = JSON.toJavaObject(extJson, AITravelProds.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The divider and the more-details view end up hidden on both paths, so this holder never
        // shows them.
        if (travelProds == null || CollectionUtils.isEmpty(travelProds.prodList)) {
            prodList.setVisibility(View.GONE);
            prodsDivider.setVisibility(View.GONE);
            moreDetail.setVisibility(View.GONE);

            return;
        }

        processProds(travelProds.prodList);

        prodsDivider.setVisibility(View.GONE);
        moreDetail.setVisibility(View.GONE);
    }
}
