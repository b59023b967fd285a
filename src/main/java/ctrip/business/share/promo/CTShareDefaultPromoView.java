/*
 * Shows the fallback promo: an image that, once loaded, opens a dialog with a box image and an
 * HTML note. displayDefaultPromoImage logs an impression, then loads the layer image with a
 * PromoImageCallback. That callback attaches a PromoClickListener to the image only when loading
 * completes, and the listener calls showPromoDialogFor to reach the private showPromoDialog. The
 * static accessors give those package classes access to the private image field and dialog method.
 */
package ctrip.business.share.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTSharePromoModel;
import ctrip.business.share.ShareIds;
import ctrip.business.share.ShareLayouts;
import ctrip.business.share.ShareStyles;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.UBTLogUtil;

public class CTShareDefaultPromoView extends FrameLayout {

    private ImageView promoImage;

    public CTShareDefaultPromoView(@NonNull Context context) {
        super(context);
        initView();
    }

    static ImageView getPromoImage(CTShareDefaultPromoView view) {
        return view.promoImage;
    }

    static void showPromoDialogFor(CTShareDefaultPromoView view, Activity activity, CTSharePromoModel model) {
        view.showPromoDialog(activity, model);
    }

    public static CTShareDefaultPromoView createCTShareDefaultPromoView(Context context) {
        return new CTShareDefaultPromoView(context);
    }

    public CTShareDefaultPromoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CTShareDefaultPromoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), ShareLayouts.common_share_default_promo_layout,
                this);
        promoImage = rootView.findViewById(ShareIds.share_sdk_default_promo_iv);
    }

    private void showPromoDialog(Activity activity, CTSharePromoModel model) {
        // The dialog is only built while the activity is neither finishing nor destroyed;
        // otherwise the call does nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            final Dialog dialog = new Dialog(activity, ShareStyles.ShareSDKPromoDialog);
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(ShareLayouts.share_promo_dialog_layout, null);
            ImageView closeView = view.findViewById(ShareIds.promo_close);

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView promoBoxImage = view.findViewById(ShareIds.promo_box_img);
            // Each part is filled only when its field is non-empty, so an empty field leaves that
            // part of the dialog layout as inflated.
            if (!CTUtil.emptyOrNull(model.shareBoxImg)) {
                CTShareConfig.getInstance().getShareConfigSource().displayImage(model.shareBoxImg,
                        promoBoxImage, CTShareImageLoader.getTransparentDefaultImageLoaderOptions(),
                        null);
            }

            WebView promoHtml = view.findViewById(ShareIds.promo_content_html);
            if (!CTUtil.emptyOrNull(model.shareBoxNote)) {
                // With a null base URL, the note is rendered directly as an HTML string in UTF-8.
                promoHtml.loadDataWithBaseURL(null, model.shareBoxNote, "text/html", "utf-8",
                        null);
            }

            // The window attributes are set to centre gravity, and onWindowAttributesChanged
            // applies them before the content is set and the dialog shown.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            dialog.onWindowAttributesChanged(layoutParams);
            // Besides the close icon, a tap outside the dialog also dismisses it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    public void displayDefaultPromoImage(Activity activity, CTSharePromoModel model) {
        // Puts the promo id under "adid" in the shared dictionary before logging the show event.
        // The entry stays there, so the later click log carries it too.
        if (CTShare.dictionary != null) {
            CTShare.dictionary.put("adid", model.promoID);
            UBTLogUtil.logTrace("c_share_ad_show", CTShare.dictionary);
        }

        CTShareConfig.getInstance().getShareConfigSource().displayImage(model.shareLayerImg,
                promoImage, CTShareImageLoader.getPromoImageLoaderOptions(),
                new PromoImageCallback(this, activity, model));
    }
}
