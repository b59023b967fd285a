/*
 * Holds two integer resource identifiers, the second assigned in a static initializer.
 */
package app.resources;

public final class ResourceIds {

    public final static int activity_endisable_service = 2131492914;
    public static final int hwpush_trans_activity;

    static {
        hwpush_trans_activity = 2131493371;
    }

}
