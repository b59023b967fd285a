/*
 * Chooses and shows at most one promo in a container. show clears the container, then checks the
 * image model, the activity model and the default promo model in that order, and shows the first
 * one that passes its legalModel check, returning early. When none passes, the container is left
 * empty and its visibility is not changed.
 */
package ctrip.business.share.promo;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.business.share.CTSharePromoModel;

public class PromoDisplayer {
    public interface PromoClickCallback {
        void onPromoClicked();
    }

    /**
     * 1.检查CTShareCustomPromoImageModel是否合法
     * 如果合法  就显示CTShareCustomPromoImageModel
     * 如果不合法 继续2
     * <p>
     * 2.检查CTShareCustomPromoActivityModel是否合法
     * 如果合法  就显示CTShareCustomPromo的文本图文
     * 如果不合法 继续3
     * <p>
     * 3.检查CTSharePromoModel是否合法
     * 如果合法 就显示CTShareDefaultPromoView
     * 如果不合法 就不显示
     **/
    private FrameLayout container;
    private CTSharePromoModel promoModel;
    private CTShareCustomPromoActivityModel activityModel;
    private CTShareCustomPromoImageModel imageModel;
    private Activity activity;

    public PromoDisplayer(Activity activity, FrameLayout container, CTSharePromoModel promoModel,
                                 CTShareCustomPromoActivityModel activityModel, CTShareCustomPromoImageModel imageModel) {
        this.activity=activity;
        this.container = container;
        this.promoModel = promoModel;
        this.activityModel = activityModel;
        this.imageModel = imageModel;
    }

    /**
     * Only the activity-model view receives promoClickCallback; the other two views never call it.
     * Example: with both a legal image model and a legal activity model, only the image banner is
     * shown and the callback is not used.
     */
    public void show(final PromoClickCallback promoClickCallback) {
        container.removeAllViews();
        if (CTShareCustomPromoImageModel.legalModel(imageModel)) {
            container.setVisibility(View.VISIBLE);
            CTShareCustomPromoImageView shareCustomPromoImageView = CTShareCustomPromoImageView.createCTShareCustomPromoImageView(container.getContext());
            container.addView(shareCustomPromoImageView);
            shareCustomPromoImageView.setData(imageModel);
            return;
        }
        if (CTShareCustomPromoActivityModel.legalModel(activityModel)) {
            container.setVisibility(View.VISIBLE);
            CTShareCustomPromoView shareCustomPromoView = CTShareCustomPromoView.createCTShareCustomPromoView(container.getContext());
            container.addView(shareCustomPromoView);
            shareCustomPromoView.displayCustomPromoImage(activityModel, promoClickCallback);
            return;
        }
        if (CTSharePromoModel.legalModel(promoModel)) {
            container.setVisibility(View.VISIBLE);
            CTShareDefaultPromoView shareDefaultPromoView = CTShareDefaultPromoView.createCTShareDefaultPromoView(container.getContext());
            container.addView(shareDefaultPromoView);
            shareDefaultPromoView.displayDefaultPromoImage(activity, promoModel);
        }
    }
}
