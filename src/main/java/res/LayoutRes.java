package res;

/**
 * Layout ids by name.
 */
public final class LayoutRes {
    public static final int activity_best_splash = R.layout.activity_best_splash;
    public static final int fragment_web_view = R.layout.fragment_web_view;
    public static final int layout_h5_container = R.layout.layout_h5_container;
    public static final int h5_container_layout_dialog = R.layout.h5_container_layout_dialog;
}
