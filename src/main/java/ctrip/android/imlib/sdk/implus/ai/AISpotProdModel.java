/*
 * Holds one recommended product's display fields and formats its prices for a view; both price
 * getters need currency and amount to be present.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.util.List;

public class AISpotProdModel {
    public String productTitle;
    public String productid;
    public String amount;
    public String amountUnit;
    public String currency;
    public String productImg;
    public String buType;
    public String delAmount;
    public String channelType;
    public String scenceId;
    public List<String> tags;
    public String appJumpUrl;
    public String h5JumpUrl;
    public String pcJumpUrl;

    public String getDelPrice() {
        // delAmount is returned only when currency and amount are both non-empty; otherwise the
        // result is null even if delAmount is set.
        if (TextUtils.isEmpty(currency) || TextUtils.isEmpty(amount)) {
            return null;
        }
        return delAmount;
    }

    public Spannable getPrice() {
        SpannableStringBuilder price = null;
        if (!TextUtils.isEmpty(currency) && !TextUtils.isEmpty(amount)) {

            // Example: currency "$", amount "120" and amountUnit "night" give "$120 night". The
            // span covers characters 4 to 10, the leading space plus the unit, at 12 dp, since
            // true marks the size as density-independent. Without a unit no span is set.
            String unit = TextUtils.isEmpty(amountUnit) ? "" : " " + amountUnit;
            price = new SpannableStringBuilder(currency + amount + unit);
            if (!TextUtils.isEmpty(unit)) {
                price.setSpan(new AbsoluteSizeSpan(12, true),
                        (currency + amount).length(), (currency + amount +unit).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return price;
    }
}
