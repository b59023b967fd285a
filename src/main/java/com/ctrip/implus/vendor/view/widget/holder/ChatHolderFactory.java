/*
 * Supplies chat view holders: every createHolder call, whatever the interface class or SDK-call
 * flag, returns a new IMPlusCTL01Holder built with the stored context.
 */
package com.ctrip.implus.vendor.view.widget.holder;

import android.content.Context;

import com.ctrip.implus.kit.extend.ChatExtendBaseHolder;

import holder.HolderFactory;

public class ChatHolderFactory implements HolderFactory {
	private Context context;

	public ChatHolderFactory(Context context) {
		this.context = context;
	}

	@Override
	public ChatExtendBaseHolder createHolder(Class interfaceClazz, boolean isSdkCall) {
		return new IMPlusCTL01Holder(context);
	}
}
