/*
 * Sets up how media-tools activities lay their content out around the system bars once onCreate
 * runs. On the newer-platform path, an insets listener on the content view turns status and
 * navigation bar insets into padding, can paint a background, and picks light or dark bar icons.
 * On the other path it can only make the status bar transparent. Subclasses steer both paths by
 * overriding the four protected hooks, which are read again on every insets dispatch.
 */
package ctrip.base.ui.mediatools.base;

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
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.mediatools.util.CTMediaToolsTargetSDKAdapterUtil;

public class CTMediaToolsBaseActivity extends CtripBaseActivity {

    private void adapterImmersiveBarImpl() {
        // 高版本 SDK 与 targetSdk 上做沉浸式适配
        if (CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove35()) {

            // android.R.id.content holds the layout given to setContentView, so padding it moves
            // all of the activity's content away from the bars.
            final View rootView = findViewById(android.R.id.content);
            if (rootView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
                        Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                        Insets navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

                        // 根据透明度参数决定是否预留顶部和底部空间
                        int topInset = statusBarTransparent() ? 0 : statusBarInsets.top;
                        // With the default hooks, a status inset of 80 and a navigation inset of
                        // 120 give padding top 0 and bottom 120, so content runs under the status
                        // bar but stops above the navigation bar; left and right padding are kept.
                        int bottomInset = navigationBarTransparent() ? 0 : navigationBarInsets.bottom;

                        view.setPadding(
                                view.getPaddingLeft(),
                                topInset,
                                view.getPaddingRight(),
                                bottomInset
                        );

                        // The color fills the padded area too, so it shows behind both bars; null
                        // leaves the background as it is.
                        if (getBarColor() != null) {
                            view.setBackgroundColor(getBarColor());
                        }

                        // The insets are returned unconsumed, so child views still receive them.
                        return windowInsets;
                    }
                });

                if (getWindow() != null) {
                    // 设置导航条透明
                    getWindow().setNavigationBarContrastEnforced(false);
                }

                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                if (windowInsetsController != null) {
                    // Icons default to the light-bar appearance unless dark mode is on; a non-null
                    // isLightBars overrides this for both bars.
                    boolean isLight = !CTMediaToolsExternalApiProvider.isDarkMode();
                    if (isLightBars() != null) {
                        isLight = isLightBars();
                    }
                    windowInsetsController.setAppearanceLightNavigationBars(isLight);
                    windowInsetsController.setAppearanceLightStatusBars(isLight);
                }
            }
        } else if (statusBarTransparent() && CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            try {
                CtripStatusBarUtil.setTransparentForWindow(CTMediaToolsBaseActivity.this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hook: true means no top padding on the newer path and a transparent status bar on the older
     * one.
     */
    protected boolean statusBarTransparent() {
        return true;
    }

    /**
     * Hook: true drops the bottom padding so content runs under the navigation bar; only the newer
     * path reads it.
     */
    protected boolean navigationBarTransparent() {
        return false;
    }

    protected Integer getBarColor() {
        return null;
    }

    protected Boolean isLightBars() {
        return null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTMediaToolsExternalApiProvider.initActivityConfiguration(this);
        adapterImmersiveBarImpl();
    }
}
