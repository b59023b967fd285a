package res;

/**
 * Colour ids by name.
 */
public final class Colors {
    public static final int implus_white = R.color.implus_white;
}
