/*
 * Logs in through IMLoginManager with a nickname and requires CTChatUserInfoDbStore to hold that
 * nickname for the user id. tearDown logs out after each test so the singleton's session does not
 * carry over.
 */
package ctrip.android.imlib.sdk.manager;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ctrip.android.imlib.sdk.db.store.CTChatUserInfoDbStore;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import standin.StandIn;

/** The IM SDK login: the user record it keeps for the account. */
@RunWith(RobolectricTestRunner.class)
public class IMLoginManagerTest {

    @After
    public void tearDown() {
        IMLoginManager.instance().logout(null);
    }

    @Test
    public void loginStoresTheNickname() throws Exception {
        StandIn.start();
        IMLoginInfo info = new IMLoginInfo("b10001", "key");
        info.setNickName("Anna");
        CountDownLatch done = new CountDownLatch(1);
        IMLoginManager.instance().login(info, (code, result, e) -> done.countDown());
        // The boolean from await is ignored: after 20 seconds without a callback the test still
        // reaches the assertion, which then decides.
        done.await(20, TimeUnit.SECONDS);
        assertEquals("Anna", CTChatUserInfoDbStore.instance().userForID("b10001").getNick());
    }
}
