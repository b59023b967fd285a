/*
 * Renders a custom chat message card from the JSON held in a CustomMessage. setData parses the
 * content and takes its "ext" object, or "extInfo" when "ext" is absent. It then shows or hides
 * the title, description, detail rows and jump area according to what that object holds. Each
 * detail entry becomes a horizontal label/value row built by createTextLayout. parseJumpUrl picks
 * a URL for the message direction, and tapping the card opens that URL as an H5 page. A holder is
 * bound again for later messages, so each branch resets the visibility and click listener it
 * touches.
 */
package com.ctrip.implus.vendor.view.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.extend.ChatExtendBaseHolder;
import com.ctrip.implus.kit.manager.H5Navigator;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.URLUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.util.List;

import res.LayoutRes;
import app.im2.ViewIdRes;

public class IMPlusCTL01Holder extends ChatExtendBaseHolder {
	private Context mContext;
	private LinearLayout llCtl01Content;
	private TextView tvTitle;
	private TextView tvDesc;
	private LinearLayout llDetail;
	private RelativeLayout rlJump;

	public IMPlusCTL01Holder(Context context) {
		// Inflation falls back to the global ContextHolder context when the argument is null,
		// while mContext keeps the argument exactly as passed. createTextLayout and the click
		// handler both use mContext.
		super(LayoutInflater.from(context != null ? context : ContextHolder.getContext()).inflate(LayoutRes.implus_recycle_item_chat_ctl01, null));
		mContext = context;
		tvTitle = (TextView) FindViewUtils.findView(itemView, ViewIdRes.tv_title);
		tvDesc = (TextView) FindViewUtils.findView(itemView, ViewIdRes.tv_desc);
		llDetail = (LinearLayout) FindViewUtils.findView(itemView, ViewIdRes.ll_detail);
		rlJump = (RelativeLayout) FindViewUtils.findView(itemView, ViewIdRes.rl_jump_layout);
		llCtl01Content = (LinearLayout) FindViewUtils.findView(itemView, ViewIdRes.ll_ctl01_content);
	}

	/**
	 * Builds one detail row, with "title" as a label ending in a colon followed by "text" as its
	 * value. For example, {title:"Seats", text:"2"} gives "Seats:" then "2". Returns null when
	 * either field is empty, and the caller then skips the row.
	 */
	private View createTextLayout(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		String label = obj.getString("title");
		String value = obj.getString("text");
		if (TextUtils.isEmpty(label) || TextUtils.isEmpty(value)) {
			return null;
		} else {
			LinearLayout nbShipViaLayout = new LinearLayout(mContext);
			nbShipViaLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (!TextUtils.isEmpty(label)) {
				TextView itemLeft = (TextView) LayoutInflater.from(mContext).inflate(LayoutRes.implus_ctl01_detail_item, null);
				itemLeft.setText(String.format("%s:", label));
				nbShipViaLayout.addView(itemLeft);
			}
			if (!TextUtils.isEmpty(value)) {
				TextView itemRight = (TextView) LayoutInflater.from(mContext).inflate(LayoutRes.implus_ctl01_detail_item, null);
				itemRight.setText(value);
				nbShipViaLayout.addView(itemRight);
			}
			LinearLayout.LayoutParams shipViaLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 2dp top margin separates consecutive rows inside llDetail.
			shipViaLayoutParams.topMargin = DensityUtils.dp2px(mContext, 2.0F);
			nbShipViaLayout.setLayoutParams(shipViaLayoutParams);
			nbShipViaLayout.setPadding(0, 0, 0, 0);
			return nbShipViaLayout;
		}
	}

	/**
	 * Sent messages read "fromJumpUrl" and received ones read "toJumpUrl". A non-empty value that
	 * does not start with "http" gets the base URL prepended, so "/order/1" becomes the base URL
	 * plus "/order/1". Empty or missing values are returned unchanged, which makes setData hide
	 * the jump area.
	 */
	private String parseJumpUrl(boolean isSend, JSONObject obj) {
		if (obj == null) {
			return null;
		}
		String tempJumpUrl;
		if (isSend) {
			tempJumpUrl = obj.getString("fromJumpUrl");
		} else {
			tempJumpUrl = obj.getString("toJumpUrl");
		}
		if (!TextUtils.isEmpty(tempJumpUrl)) {
			if (!tempJumpUrl.startsWith("http")) {
				tempJumpUrl = URLUtils.getBaseURL() + tempJumpUrl;
			}
		}
		return tempJumpUrl;
	}

	@Override
	public void setData(Message msgEntity, final MessageContent messageContentData, Conversation currentConversation, List messageList) {
		// The base class binds the shared message state first; everything after this runs only for
		// CustomMessage content.
		super.setData(msgEntity, messageContentData, currentConversation, messageList);
		if (messageContentData != null && messageContentData instanceof CustomMessage) {
			String customContent = ((CustomMessage) messageContentData).getContent();
			final JSONObject objData = JSON.parseObject(customContent);
			JSONObject extInfo;
			extInfo = objData.getJSONObject("ext");
			if (extInfo == null) {
				extInfo = objData.getJSONObject("extInfo");
			}
			// Without either object the whole card collapses and its click is cleared. Otherwise a
			// holder bound again could keep showing and acting on an earlier message's content.
			if (extInfo == null) {
				tvTitle.setVisibility(View.GONE);
				tvDesc.setVisibility(View.GONE);
				llDetail.setVisibility(View.GONE);
				rlJump.setVisibility(View.GONE);
				llCtl01Content.setOnClickListener(null);
				return;
			}
			// title
			String title = extInfo.getString("title");
			if (TextUtils.isEmpty(title)) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(title);
			}
			// desc
			String desc = extInfo.getString("desc");
			if (TextUtils.isEmpty(desc)) {
				tvDesc.setVisibility(View.GONE);
			} else {
				tvDesc.setVisibility(View.VISIBLE);
				tvDesc.setText(desc);
			}
			// detail
			JSONArray detailArray = extInfo.getJSONArray("dataInfoList");
			// Rows are rebuilt on every bind, and removeAllViews drops the rows added for the
			// previous message. Null entries and entries that lack a title or text are skipped, so
			// the section can be visible while holding no rows.
			if (detailArray != null && detailArray.size() > 0) {
				llDetail.setVisibility(View.VISIBLE);
				llDetail.removeAllViews();
				for (int i = 0; i < detailArray.size(); i++) {
					JSONObject itemObj = detailArray.getJSONObject(i);
					if (itemObj != null) {
						View tempView = createTextLayout(itemObj);
						if (tempView != null) {
							llDetail.addView(tempView);
						}
					}
				}
			} else {
				llDetail.setVisibility(View.GONE);
			}
			// jump
			final String jumpUrl = parseJumpUrl(msgEntity.getMessageDirection() == MessageDirection.SEND, extInfo.getJSONObject("extendInfo"));
			if (TextUtils.isEmpty(jumpUrl)) {
				rlJump.setVisibility(View.GONE);
				llCtl01Content.setOnClickListener(null);
			} else {
				rlJump.setVisibility(View.VISIBLE);
				// The whole content area is the tap target, not only rlJump. The listener captures
				// the final jumpUrl computed for this bind.
				llCtl01Content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						H5Navigator.getInstance().openH5Url(mContext, jumpUrl, null);
					}
				});
			}
		}
	}
}
