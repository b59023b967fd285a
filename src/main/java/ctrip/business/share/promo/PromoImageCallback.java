/*
 * Load callback for the default promo image. Start and failure are ignored; on completion it makes
 * the promo image clickable, so the promo dialog can only open after the layer image has loaded.
 * It holds the view, activity and model that PromoClickListener reads.
 */
package ctrip.business.share.promo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.share.CTSharePromoModel;
import ctrip.business.share.util.CTShareImageLoader;

class PromoImageCallback implements CTShareImageLoader.Callback {
    final CTShareDefaultPromoView promoView;
    final Activity activity;
    final CTSharePromoModel model;

    PromoImageCallback(CTShareDefaultPromoView promoView, Activity activity, CTSharePromoModel model) {
        this.promoView = promoView;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable, CTShareImageLoader.ImageInfo imageInfo) {
        // Each completion sets a fresh listener, which replaces any listener set before.
        CTShareDefaultPromoView.getPromoImage(promoView).setOnClickListener(new PromoClickListener(this));
    }
}
