/*
 * Shows a text promo row with an optional left icon, a message whose #-delimited segments are
 * coloured, and an optional button label. initView inflates the row and caps the button width to
 * fit a fixed label. displayCustomPromoImage then fills the views from the model. When the model
 * has a jump URL, the click area logs the click, opens the URL and notifies the caller's callback.
 */
package ctrip.business.share.promo;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.business.share.CTShare;
import ctrip.business.share.ShareIds;
import ctrip.business.share.ShareLayouts;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTShareViewCalculateUtil;
import ctrip.foundation.crouter.CTRouter;

import java.util.Map;

public class CTShareCustomPromoView extends FrameLayout {
    private ImageView leftIconView;
    private TextView messageTv;
    private TextView buttonTv;
    private View clickArea;

    public static CTShareCustomPromoView createCTShareCustomPromoView(Context context) {
        return new CTShareCustomPromoView(context);
    }

    public CTShareCustomPromoView(@NonNull Context context) {
        this(context, null);
    }

    public CTShareCustomPromoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Splits on '#', so odd-indexed pieces are the delimited segments and get a colour span, while
     * even-indexed pieces stay plain. Example: "Get #50%# off" splits into "Get ", "50%" and "
     * off", and only "50%" is coloured. Returns null for null input and an unstyled builder when
     * there is no '#'.
     */
    private SpannableStringBuilder buildHighlightedText(String content) {
        if (content == null) return null;
        if (!content.contains("#")) {
            //#中间是高亮的
            return new SpannableStringBuilder(content);
        }
        String[] split = content.split("#");
        SpannableStringBuilder message = new SpannableStringBuilder();
        for (int i = 0; i < split.length; i++) {
            String msg = split[i];
            if (i % 2 != 0) {
                SpannableString ss = new SpannableString(split[i]);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        Color.parseColor("#F5190A"));
                ss.setSpan(span, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.append(ss);
            } else {
                message.append(msg);
            }
        }
        return message;
    }

    private void initView() {
        View rootView = View.inflate(getContext(), ShareLayouts.common_share_custom_promo_layout, this);
        leftIconView = rootView.findViewById(ShareIds.share_custom_promo_left_icon_iv);
        messageTv = rootView.findViewById(ShareIds.share_custom_promo_message_tv);
        buttonTv = rootView.findViewById(ShareIds.share_custom_promo_button_tv);
        clickArea = rootView.findViewById(ShareIds.share_custom_promo_click_area);
        // The maximum width is the measured width of a fixed label plus one, truncated to int,
        // plus the left and right padding. A longer button title cannot widen the button past that
        // size.
        buttonTv.setMaxWidth((int) (CTShareViewCalculateUtil.getTextViewLength(buttonTv, "查看规则") + 1) + buttonTv.getPaddingLeft() + buttonTv.getPaddingRight());
    }


    /**
     * model must be non-null, because its fields are read directly. An empty icon URL hides the
     * icon and an empty button title hides the button; otherwise each is shown again, so a reused
     * view does not keep an earlier hidden state.
     */
    public void displayCustomPromoImage(final CTShareCustomPromoActivityModel model, final PromoDisplayer.PromoClickCallback callback) {
        if (TextUtils.isEmpty(model.iconUrl)) {
            leftIconView.setVisibility(GONE);
        } else {
            leftIconView.setVisibility(VISIBLE);
            CTShareConfig.getInstance().getShareConfigSource().displayImage(model.iconUrl, leftIconView, CTShareImageLoader.getDefaultImageLoaderOptions(), null);
        }
        if (TextUtils.isEmpty(model.buttonTitle)) {
            buttonTv.setVisibility(GONE);
        } else {
            buttonTv.setVisibility(VISIBLE);
            buttonTv.setText(model.buttonTitle);
        }
        messageTv.setText(buildHighlightedText(model.message));

        if (!TextUtils.isEmpty(model.jumpUrl)) {
            clickArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edits the shared CTShare.dictionary in place. It removes two keys and sets
                    // shareType to "event" before logging, and later users of the dictionary see
                    // these changes.
                    Map<String, String> dictionary = CTShare.dictionary;
                    dictionary.remove("tipoff");
                    dictionary.remove("ttype");
                    dictionary.put("shareType", "event");
                    CTShareLogUtil.shareOperationClickLog(dictionary);
                    CTRouter.openUri(getContext(), model.jumpUrl);
                    if (callback != null)
                        callback.onPromoClicked();
                }
            });
        } else {
            // Clearing the listener stops a click from using a jump URL from an earlier call when
            // this view is shown again with a model that has no URL.
            clickArea.setOnClickListener(null);
        }
    }
}
