/*
 * Adds a product-recommendation entry to the more-panel. A click opens the configured H5 URL
 * through the Bus, flags that messages need syncing, resets the input bar and reports the tap to
 * the trace logger.
 */
package com.ctrip.implus.vendor.view.widget.morepanel.action;

import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.utils.ContextHolder;

import ctrip.android.bus.Bus;

import app.im2.ImplusResourceIds;
import app.im2.StringRes2;

public class ProductRecommendAction extends BaseAction {

    private String h5url;

    /**
     * Starts false and is set to true only by onClick; it can be cleared again through
     * setNeedSyncMsg(false).
     */
    private boolean isNeedSyncMsg = false;

    public ProductRecommendAction(String h5url) {
        this();
        this.h5url = h5url;
    }

    public ProductRecommendAction() {
        super(
                ImplusResourceIds.implus_icon_recommend_product,
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), StringRes2.key_implus_recommend_product));
    }

    public boolean isNeedSyncMsg() {
        return isNeedSyncMsg;
    }

    public void setNeedSyncMsg(boolean needSyncMsg) {
        isNeedSyncMsg = needSyncMsg;
    }

    @Override
    public void onClick() {
        Bus.callData(getActivity(), "beston/openH5Container", h5url);
        setNeedSyncMsg(true);
        resetChatInputBar();
        ImTraceLogger.reportRecommendButton(getConversation(), h5url, "产品推荐", true);
    }
}
