package ctrip.android.imlib.sdk.manager;

import ctrip.android.imlib.sdk.group.IMGroupService;

public class IMGroupManager extends IMManager implements IMGroupService {
    private static final IMGroupManager inst = new IMGroupManager();

    public static IMGroupManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }
}
