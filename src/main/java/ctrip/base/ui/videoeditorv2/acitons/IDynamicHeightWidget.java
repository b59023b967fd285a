package ctrip.base.ui.videoeditorv2.acitons;

/**
 * A panel that the actions container opens and closes by animating its height.
 */
public interface IDynamicHeightWidget {
    int getViewHeight();

    void setLayoutParamsHeight(int height);

    void setShowing(boolean showing);

    void whenAnimationUpdate(boolean isShowing, boolean isAnimationEnd);

    void onOpenStart();

    void onOpenEnd();
}
