/*
 * Gives image editor screens system bar handling that depends on the platform and target SDK.
 * onCreate runs adapterImmersiveBarImpl right after super.onCreate, so the window and content view
 * are set up first. Subclasses steer the result through two hooks: statusBarTransparent decides
 * whether content draws under the status bar, and getBarColor optionally paints the padded content
 * view. On newer SDKs an insets listener pads the content view; otherwise the older
 * transparent-status-bar helper is used.
 */
package ctrip.base.ui.imageeditor.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.base.ui.imageeditor.styleimpl.permission.CTargetSDKAdapterUtil;

public class CTImageEditBaseActivity extends CtripBaseActivity {

    private void adapterImmersiveBarImpl() {
        // This check picks the path: inset-based padding on the content view for newer SDK and
        // target levels, or the older window helper otherwise.
        if (CTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove35()) {
            View contentView = this.findViewById(android.R.id.content);
            if (null != contentView) {
                ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v,
                                                                  @NonNull WindowInsetsCompat windowInsets) {
                        Insets statusBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                        Insets systemNavigationBarsInsets =
                                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                        // With a transparent status bar the top padding is 0, so content draws
                        // beneath it; otherwise the padding equals the status bar inset, for
                        // example 72 px top inset gives 72 px top padding.
                        int statusBarHeightSpare = 0;
                        if (!statusBarTransparent()) {
                            statusBarHeightSpare = statusBarsInsets.top;
                        }
                        // Left and right padding are kept, while top and bottom are replaced on
                        // every inset dispatch, so repeated dispatches never add up; the bottom
                        // always clears the navigation bar.
                        v.setPadding(v.getPaddingLeft(), statusBarHeightSpare,
                                v.getPaddingRight(), systemNavigationBarsInsets.bottom);
                        // The default hook returns null, which leaves the background untouched; a
                        // colour shows through the padded strips behind the bars.
                        if (null != getBarColor()) {
                            v.setBackgroundColor(getBarColor());
                        }
                        // The insets are returned unconsumed, so child views still receive them.
                        return windowInsets;
                    }
                });
                if (null != getWindow()) {
                    // Turns off the system contrast scrim behind the navigation bar, so the
                    // content background is what shows there.
                    getWindow().setNavigationBarContrastEnforced(false);
                }
                WindowInsetsControllerCompat windowInsetsControllerCompat =
                        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                if (null != windowInsetsControllerCompat) {
                    // Passing false to both asks for light bar icons, meant for dark bar
                    // backgrounds.
                    windowInsetsControllerCompat.setAppearanceLightNavigationBars(false);
                    windowInsetsControllerCompat.setAppearanceLightStatusBars(false);
                }
            }
        } else {
            // Only runs when a transparent bar is both requested and supported; any exception from
            // the helper is swallowed so the screen still opens.
            if (statusBarTransparent() && CtripStatusBarUtil.isTransparentStatusBarSupported()) {
                try {
                    CtripStatusBarUtil.setTransparentForWindow(this);
                } catch (Exception exception) {
                    //ignore
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapterImmersiveBarImpl();
    }

    /**
     * Override to colour the content view behind the system bars; this is only used on the
     * inset-based path.
     */
    protected Integer getBarColor() {
        return null;
    }

    /**
     * Override to return false when content must sit below the status bar instead of under it.
     */
    protected boolean statusBarTransparent() {
        return true;
    }

}
