package ctrip.base.ui.imageeditor.styleimpl.loading;

/**
 * What the loading dialog shows, and who hears its close button (none: it can't be closed).
 */
public class LoadingConfig {
    public String title;
    public OnCloseBtnClick onCloseBtnClick;

    public interface OnCloseBtnClick {
        void onCloseClick();
    }
}
