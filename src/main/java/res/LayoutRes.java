package res;

/**
 * Layout ids by name.
 */
public final class LayoutRes {
    public static final int activity_best_splash = R.layout.activity_best_splash;
}
