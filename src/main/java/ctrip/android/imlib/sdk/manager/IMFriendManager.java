/*
 * Friend manager with empty start and reset, and no static shared instance.
 */
package ctrip.android.imlib.sdk.manager;

import ctrip.android.imlib.sdk.friend.IMFriendService;

public class IMFriendManager extends IMManager implements IMFriendService {
    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }
}
