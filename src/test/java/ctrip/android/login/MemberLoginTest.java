/*
 * Exercises member login through Bus routes and the login activities: a wrong then a right
 * password, a prefilled account name, logout, and WeChat sign-in that binds an account on first
 * use and logs in directly afterwards. setUp gives each test a fresh server through
 * LoginTestSupport, initialises the SDKs and calls login/logOutByLoginCheck, so every test starts
 * logged out. Each screen is built with Robolectric from the Intent the previous screen started.
 * waitUntil polls for asynchronous outcomes such as toasts and finishing activities.
 */
package ctrip.android.login;

import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.bus.Bus;
import ctrip.android.com.ctrip.ctripbest.wxapi.WXEntryActivity;
import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.CtripLoginActivity;
import ctrip.android.view.thirdlogin.binder.AccountBindActivity;
import ctrip.android.view.thirdlogin.binder.ToAccountBindActivity;
import ctrip.common.AppInitializer;
import standin.StandIn;
import standin.services.LoginServices;

/** The older member login: Bus login/* and loginUI/*, and WeChat binding, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        Bus.callData(null, "login/logOutByLoginCheck");
    }

    /**
     * The id must name a CtripEditableInfoBar, or the cast fails; the text goes in through
     * setEditorText.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((CtripEditableInfoBar) screen.findViewById(id)).setEditorText(text);
    }

    @Test
    public void memberLoginFromTheBusShowsTheServersMessageThenLogsIn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The test expects this Bus call to start CtripLoginActivity from host. The screen is then
        // built from that same Intent so it receives its extras.
        Bus.asyncCallData(host, "login/jumpToMemberLoginWithBlock", null, host, Boolean.TRUE);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CtripLoginActivity.class.getName(), intent.getComponent().getClassName());
        CtripLoginActivity screen = Robolectric.buildActivity(CtripLoginActivity.class, intent).setup().get();

        type(screen, R.id.member_login_account, "member01");
        type(screen, R.id.member_login_password, "wrong");
        screen.findViewById(R.id.member_login_button).performClick();
        // A wrong password must show the expected toast, leave the member logged out and keep the
        // screen open for a retry.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Boolean.FALSE, Bus.callData(null, "login/isMemberLogin"));
        assertFalse(screen.isFinishing());

        // Only the password is retyped; the account already in the field is reused.
        type(screen, R.id.member_login_password, "Member@2024");
        screen.findViewById(R.id.member_login_button).performClick();
        // Success finishes the screen. After that the Bus must report a member login for user
        // M30001, with the login ticket equal to the user model's authentication.
        waitUntil(screen::isFinishing);
        assertEquals(Boolean.TRUE, Bus.callData(null, "login/isMemberLogin"));
        LoginUserInfoViewModel user = (LoginUserInfoViewModel) Bus.callData(null, "login/getUserModel");
        assertEquals("M30001", user.userID);
        assertEquals(user.authentication, Bus.callData(null, "login/getLoginTicket"));
    }

    @Test
    public void theLoginScreenFillsInTheAccountTheCallerGives() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(1);
        builder.username = "member01";
        // goLogin must start the login screen with the builder's username already in the account
        // field.
        CtripLoginManager.goLogin(builder.creat(), host);
        CtripLoginActivity screen = Robolectric.buildActivity(CtripLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("member01", ((CtripEditableInfoBar) screen.findViewById(R.id.member_login_account)).getEditorText());
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndLocally() {
        // Logs in directly through login/sendLogin and waits for the manager to report the login
        // before reading the ticket, which must start with MT.
        Bus.callData(null, "login/sendLogin", "member01", "Member@2024");
        waitUntil(CtripLoginManager::isMemberLogin);
        String ticket = CtripLoginManager.getLoginTicket();

        Bus.callData(null, "login/logOut");
        // The wait ends once StandIn's request log mentions logoutbyticket, which shows the server
        // was told. Locally the ticket must then be the empty string.
        waitUntil(() -> StandIn.logged("request").toString().contains("logoutbyticket"));
        assertEquals(Boolean.TRUE, Bus.callData(null, "login/isLoginOut"));
        assertEquals("", CtripLoginManager.getLoginTicket());
        assertTrue(ticket.startsWith("MT"));
    }

    /**
     * Hands onResp an auth answer with errCode 0 and the given code, as the WeChat SDK would, and
     * returns the entry activity so callers can wait on it.
     */
    private static WXEntryActivity weChatSignIn(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void anUnboundWeChatAccountIsBoundToTheMemberAndThenLogsInDirectly() {
        // On the first sign-in with code42 nothing is bound yet. The entry activity must finish
        // and start ToAccountBindActivity, whose title must come to contain the nickname for
        // wx-code42.
        WXEntryActivity entry = weChatSignIn("code42");
        waitUntil(entry::isFinishing);
        Intent toBind = shadowOf(entry).getNextStartedActivity();
        assertEquals(ToAccountBindActivity.class.getName(), toBind.getComponent().getClassName());

        ToAccountBindActivity choose = Robolectric.buildActivity(ToAccountBindActivity.class, toBind).setup().get();
        TextView title = choose.findViewById(R.id.nickNameTitle);
        waitUntil(() -> title.getText().toString().contains("微信用户wx-code42"));
        choose.findViewById(R.id.to_account_bind_button).performClick();
        Intent bindIntent = shadowOf(choose).getNextStartedActivity();
        assertEquals(AccountBindActivity.class.getName(), bindIntent.getComponent().getClassName());

        // Binding repeats the password pattern. A wrong password keeps the screen open; the right
        // one finishes it, logs in as M30002 and records in LoginServices that wx-code42 is bound
        // to member02.
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class, bindIntent).setup().get();
        type(bind, R.id.account_edInfoBar, "member02");
        type(bind, R.id.password_edInfoBar, "wrong");
        bind.findViewById(R.id.account_bind_button).performClick();
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        type(bind, R.id.password_edInfoBar, "Member@2024");
        bind.findViewById(R.id.account_bind_button).performClick();
        waitUntil(bind::isFinishing);
        assertTrue(CtripLoginManager.isMemberLogin());
        assertEquals("M30002", CtripLoginManager.getUserModel().userID);
        assertEquals("member02", StandIn.service(LoginServices.class).weChatBindings.get("wx-code42").loginName);

        // Bound now: the same WeChat user logs in without the binding screens.
        Bus.callData(null, "login/logOutByLoginCheck");
        // The second sign-in with the same code needs no bind screen, so the test waits only on
        // isMemberLogin.
        weChatSignIn("code42");
        waitUntil(CtripLoginManager::isMemberLogin);
        assertEquals("M30002", CtripLoginManager.getUserModel().userID);
        assertNotNull(CtripLoginManager.getLoginTicket());
    }
}
