/*
 * Handles clicks on the default promo image: logs a click event with the shared dictionary, then
 * opens the promo dialog with the view, activity and model held by the PromoImageCallback that
 * created it.
 */
package ctrip.business.share.promo;

import android.view.View;

import ctrip.business.share.CTShare;
import ctrip.foundation.util.UBTLogUtil;

class PromoClickListener implements View.OnClickListener {
    final PromoImageCallback callback;

    PromoClickListener(PromoImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        UBTLogUtil.logTrace("c_share_ad_click", CTShare.dictionary);
        CTShareDefaultPromoView.showPromoDialogFor(callback.promoView, callback.activity, callback.model);
    }
}
