/*
 * User manager singleton created at class load; start and reset are empty, so it holds no state.
 */
package ctrip.android.imlib.sdk.manager;

import ctrip.android.imlib.sdk.user.IMUserService;

public class IMUserManager extends IMManager implements IMUserService {
    private static final IMUserManager inst = new IMUserManager();

    public static IMUserManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }
}
