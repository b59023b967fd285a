package app.res;

/**
 * Dimension ids by name.
 */
public final class DimenRes2 {
    public static final int dimen_45 = R.dimen.dimen_45;
}
