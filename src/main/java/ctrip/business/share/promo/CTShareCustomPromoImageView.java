/*
 * Shows a clickable promo banner image. initView inflates the layout, fixes the image's
 * width-to-height ratio and installs a click handler; setData stores the model and loads its
 * image. The handler reads the stored model at click time, so a click does nothing until setData
 * has received a non-null model with a non-empty link.
 */
package ctrip.business.share.promo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.business.share.ShareIds;
import ctrip.business.share.ShareLayouts;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.foundation.crouter.CTRouter;

public class CTShareCustomPromoImageView extends FrameLayout {
    private RatioImageView imageView;
    private CTShareCustomPromoImageModel model;

    public static CTShareCustomPromoImageView createCTShareCustomPromoImageView(Context context) {
        return new CTShareCustomPromoImageView(context);
    }

    public CTShareCustomPromoImageView(@NonNull Context context) {
        this(context, null);
    }

    public CTShareCustomPromoImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Width divided by height, handed to RatioImageView. A banner 1000 px wide is measured 139 px
     * tall (1000 / 7.1458335 ≈ 139.9, truncated).
     */
    private final float ratio = 7.1458335F;

    private void initView() {
        View rootView = View.inflate(getContext(), ShareLayouts.common_share_custom_promo_imgae_layout, this);
        imageView = rootView.findViewById(ShareIds.imageview);
        imageView.setRatio(ratio);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(model ==null || TextUtils.isEmpty(model.linkUrl))
                    return;
                CTRouter.openUri(getContext(), model.linkUrl);
            }
        });
    }


    /**
     * A null model is ignored, and any earlier model and image stay in place. The image load
     * passes no callback, so load progress is not observed here.
     */
    void setData(CTShareCustomPromoImageModel model) {
        if (model != null) {
            this.model = model;
            CTShareConfig.getInstance().getShareConfigSource().displayImage(model.imageUrl, imageView, CTShareImageLoader.getPromoImageLoaderOptions(), null);
        }
    }
}
