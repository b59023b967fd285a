package ctrip.android.ctblogin;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.activity.login.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.res.IdRes2;
import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.imlib.sdk.IMService;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import standin.StandIn;
import standin.services.LoginServices;
import standin.xmpp.XmppStandIn;

/** Shared steps of the login tests: a fresh stand-in server, waiting for its answers, logging in as a user would. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    public static void freshServer() {
        StandIn.start();
        StandIn.reset();
    }

    /** Runs the main looper until the condition holds (the answer of a request arrived), at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the stand-in server's answer; requests: "
                        + StandIn.logged("request") + " unrouted: " + StandIn.logged("unrouted") + " errors: " + StandIn.logged("error"));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in as a user would, in a fresh run with the manifest's application: the launcher
     * SplashActivity, the consent dialog's agree, the login screen, the account and its password
     * (stubs/server/login-accounts.json, as the sign-in stand-in holds it), the login button.
     * Returns the home shell once it is up and its IM session online.
     */
    public static MainActivity logInAsUser(String account) {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Android binds the IM service the SDK asks for; Robolectric needs to be told which.
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(new Intent()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(IdRes2.common_boot_permission_positive_btn).performClick();
        return logInOn(started(splash), account);
    }

    /** The same on the login screen this intent opens (the start's, or a logout's). */
    public static MainActivity logInOn(Intent loginScreen, String account) {
        ActivityController<CtripBLoginActivity> screen = Robolectric.buildActivity(CtripBLoginActivity.class, loginScreen).setup();
        // ticks the service agreement, which login requires
        screen.get().findViewById(R.id.ivSelectIcon).performClick();
        CtripBLoginActivityTest.login(screen.get(), account, StandIn.service(LoginServices.class).byName(account).password);
        MainActivity home = homeShellStays(screen.get());
        screen.pause().stop().destroy();
        waitRunning(() -> XmppStandIn.get().isOnline(CtripBLoginManager.getInstance().getBLoginUserID()));
        return home;
    }

    /** Opens the home shell a login started and waits until its user check (12405 getCurrentUserInfo, on to the shop's contract) passed; it stays. */
    public static MainActivity homeShellStays(Activity login) {
        long checks = StandIn.logged("request").stream().filter(r -> r.contains("getAdvisorPendingContract")).count();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(login)).setup().get();
        waitRunning(() -> StandIn.logged("request").stream().filter(r -> r.contains("getAdvisorPendingContract")).count() > checks);
        assertFalse(home.isFinishing());
        return home;
    }

    /**
     * Logs out through the app (beston/logout, as the home shell's logout), if a user is logged in
     * or, after a CRN forced login dropped only the sign-in, still has the IM session, so that a
     * class's next test starts logged out.
     */
    public static void logOut() {
        if (CtripBLoginManager.getInstance().isUserLogin() || IMLoginManager.instance().isLogined()) {
            Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Bus.callData(host, "beston/logout");
            started(host);
        }
    }

    /** The next activity this one starts. */
    public static Intent started(Activity activity) {
        waitRunning(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** As waitUntil, the main looper's clock running meanwhile (for the app's timers). */
    public static void waitRunning(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The ticket of a partner (another agent a test plays), from the sign-in's login route over HTTP, as its own client gets it. */
    public static String partnerTicket(String account) throws IOException {
        JSONObject login = new JSONObject().fluentPut("AccountHead", new JSONObject().fluentPut("Platform", "app").fluentPut("Token", "partner"))
                .fluentPut("Data", new JSONObject().fluentPut("loginType", 1).fluentPut("loginAccount", account)
                        .fluentPut("verifyCode", StandIn.service(LoginServices.class).byName(account).password));
        try (okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(BLoginConstant.PRO_GATEWAY_PREFIX_PATH + "16505/SMLogin")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), login.toJSONString())).build()).execute()) {
            return JSON.parseObject(JSON.parseObject(answer.body().string()).getString("result")).getString("bticket");
        }
    }

    /** The last code the stand-in "sent" to this phone or e-mail address. */
    public static String lastCodeSentTo(String kind, String where) {
        for (int i = StandIn.logged(kind).size() - 1; i >= 0; i--) {
            String line = StandIn.logged(kind).get(i);
            if (line.startsWith(where + " ")) {
                return line.substring(where.length() + 1);
            }
        }
        return null;
    }
}
