/*
 * Exercises the plugins a CRN page reaches through CRNPluginManager.callFunction and the
 * TurboModules reached through CRNProvider.callTurboModule, checking each reply the JS side would
 * get. setUp initialises the SDKs and the TurboModule registry, then builds a CRNBaseActivity page
 * with a component name. It also ties a ReactApplicationContext to that page, so plugin calls
 * receive the page and module calls find it as the current activity. Replies land in an Answers
 * callback, or in a Promise for the HTTP client, and asynchronous ones are awaited by idling the
 * main looper between sleeps. Started activities are read back through Robolectric's shadow of the
 * page, and the cases that log in are logged out after each test.
 */
package ctrip.common.crn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.CtripBLoginActivityTest;
import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.ctblogin.R;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.AppInitializer;
import standin.StandIn;
import standin.services.LoginServices;

@RunWith(RobolectricTestRunner.class)
public class CRNBridgeTest {
    /**
     * The page every plugin call runs on; the activities it starts are read from its shadow.
     */
    private Activity page;
    private ReactApplicationContext reactContext;

    /** Collects what the JS side gets back through its callback. */
    private static final class Answers implements Callback {
        /**
         * Each invocation's arguments, in order. Tests read the first argument as a status map,
         * where code 0 means success, and the second as the payload.
         */
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        Object[] last() {
            // Fails with "no answer" rather than an index error when nothing came back.
            assertTrue("no answer", !calls.isEmpty());
            return calls.get(calls.size() - 1);
        }
    }

    /**
     * Builds a map from alternating keys and values: map("a", true, "n", 5) stores a boolean and
     * 5.0, since every number is written as a double. Any other value is cast to String, so nested
     * maps are added afterwards with putMap, and an odd number of arguments reads past the end of
     * the array.
     */
    private static ReadableMap map(Object... kv) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Boolean) {
                map.putBoolean((String) kv[i], (Boolean) v);
            } else if (v instanceof Number) {
                map.putDouble((String) kv[i], ((Number) v).doubleValue());
            } else {
                map.putString((String) kv[i], (String) v);
            }
        }
        return map;
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The plugins and modules reached below come from these two setup calls.
        AppInitializer.initSdks(app);
        CRNTurboModuleRegistrar.ensureInitialized();
        page = Robolectric.buildActivity(CRNBaseActivity.class,
                new Intent().putExtra(CRNBaseActivity.INTENT_COMPONENT_NAME, "/rn_vendor/main.js?CRNModuleName=Vendor&CRNType=1"))
                .setup().get();
        reactContext = new ReactApplicationContext(app);
        // Modules that open pages use this current activity, which is why their started intents
        // show up on the page's shadow.
        reactContext.setCurrentActivity(page);
    }

    /** Two cases log in; each starts logged out. */
    @After
    public void logOut() {
        LoginTestSupport.logOut();
    }

    @Test
    public void storagePluginKeepsWhatAPageSaves() {
        Answers answers = new Answers();
        // Save and load share the domain and the key; the load reply carries the saved value as
        // its second argument.
        CRNPluginManager.callFunction(page, "Storage", "save", map("domain", "tds", "key", "k1", "value", "v1"), answers);
        CRNPluginManager.callFunction(page, "Storage", "load", map("domain", "tds", "key", "k1"), answers);
        // Polls up to 100 times with 20 ms sleeps, about 2 seconds, until a reply arrives.
        for (int i = 0; i < 100 && answers.calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Object[] reply = answers.last();
        assertEquals(0, ((ReadableMap) reply[0]).getInt("code"));
        assertEquals("v1", reply[1]);
    }

    @Test
    public void userPluginAnswersTheSignedInUser() {
        // Logs vendor01 in first, and the plugin answers from that session.
        LoginTestSupport.logInAsUser("vendor01");
        Answers answers = new Answers();
        CRNPluginManager.callFunction(page, "User", "getUserInfo", map(), answers);
        Object[] reply = answers.last();
        assertEquals(0, ((ReadableMap) reply[0]).getInt("code"));
        assertEquals("B10001", ((ReadableMap) reply[1]).getString("buid"));
        // the ticket of vendor01's session on the sign-in service
        assertEquals("vendor01", StandIn.service(LoginServices.class).signedIn(((ReadableMap) reply[1]).getString("bticket")).accountName);
    }

    @Test
    public void userLoginAnswersTheSignedInUser() {
        LoginTestSupport.logInAsUser("vendor01");
        Answers answers = new Answers();
        // Without force, an already signed-in user is answered at once with the buid; the reply is
        // read straight after the call.
        CRNPluginManager.callFunction(page, "User", "userLogin", map(), answers);
        Object[] reply = answers.last();
        assertEquals(0, ((ReadableMap) reply[0]).getInt("code"));
        assertEquals("B10001", ((ReadableMap) reply[1]).getString("buid"));
    }

    @Test
    public void userLoginAnswersTheLoginScreensOutcome() {
        LoginTestSupport.logInAsUser("vendor01");
        Answers answers = new Answers();
        // With force, the plugin starts the login screen for a result even though a session
        // exists.
        CRNPluginManager.callFunction(page, "User", "userLogin", map("force", true), answers);
        ShadowLooper.idleMainLooper();
        // The screen is built from the very intent the page started for a result, extras included.
        CtripBLoginActivity screen = Robolectric.buildActivity(CtripBLoginActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        screen.findViewById(R.id.ivSelectIcon).performClick();
        CtripBLoginActivityTest.login(screen, "vendor01", "Vendor@2024");
        // Waits for the answer, because the login completes asynchronously.
        LoginTestSupport.waitUntil(() -> !answers.calls.isEmpty());
        assertEquals(0, ((ReadableMap) answers.last()[0]).getInt("code"));

        // a login that ends without success
        CRNPluginManager.callFunction(page, "User", "userLogin", map("force", true), answers);
        ShadowLooper.idleMainLooper();
        // Completing the provider's login with false makes the plugin answer with code -1.
        CtripBLoginManager.getInstance().getBLoginProvader().onLoginComplete(false);
        assertEquals(-1, ((ReadableMap) answers.last()[0]).getInt("code"));
        Answers module = new Answers();
        // The TurboModule path is checked separately, with its own Answers, and gives the same -1.
        CRNProvider.callTurboModule(reactContext, "User", "userLogin", map("force", true), module);
        ShadowLooper.idleMainLooper();
        CtripBLoginManager.getInstance().getBLoginProvader().onLoginComplete(false);
        assertEquals(-1, ((ReadableMap) module.last()[0]).getInt("code"));
    }

    @Test
    public void forcedUserLoginAfterARestoredSessionOpensTheLoginScreen() {
        LoginTestSupport.logInAsUser("vendor01");
        // a later start restores the saved session without opening the login screen
        CtripBLoginManager.getInstance().setCtripBLoginModel(null);
        Answers answers = new Answers();
        CRNPluginManager.callFunction(page, "User", "userLogin", map("force", true), answers);
        CRNProvider.callTurboModule(reactContext, "User", "userLogin", map("force", true), answers);
        ShadowLooper.idleMainLooper();
        // no failure: both wait for the login screen they opened
        assertTrue(answers.calls.isEmpty());
    }

    @Test
    public void loadingPluginShowsAndHidesTheContainerLoading() {
        Answers answers = new Answers();
        // show and hide change the container's loading indicator, which the page reports through
        // isLoadingShown.
        CRNPluginManager.callFunction(page, "Loading", "show", map("tips", "加载中"), answers);
        ShadowLooper.idleMainLooper();
        assertTrue(((CRNBaseActivity) page).isLoadingShown());
        CRNPluginManager.callFunction(page, "Loading", "hide", map(), answers);
        ShadowLooper.idleMainLooper();
        assertTrue(!((CRNBaseActivity) page).isLoadingShown());

        // The mask loading gives no answer while it is shown. backFromMask triggers the reply, and
        // the reply's first argument names the function.
        CRNPluginManager.callFunction(page, "Loading", "showMaskLoading", map("text", "请稍候"), answers);
        ShadowLooper.idleMainLooper();
        assertTrue(answers.calls.isEmpty());
        CRNConfig.getUiConfig().backFromMask();
        assertEquals("showMaskLoading", ((ReadableMap) answers.last()[0]).getString("function"));
    }

    @Test
    public void urlTurboModuleOpensAPageThroughTheRouter() {
        // openURL takes the URL and a title as two positional arguments, not as a map.
        CRNProvider.callTurboModule(reactContext, "URL", "openURL",
                "/rn_other/_crn_config?CRNModuleName=Other&CRNType=1", "标题");
        ShadowLooper.idleMainLooper();
        // The router starts the page from the react context's current activity, so the intent
        // shows on this page's shadow.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/rn_other/_crn_config?CRNModuleName=Other&CRNType=1",
                intent.getStringExtra(CRNBaseActivity.INTENT_COMPONENT_NAME));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void applicationModuleTellsTheEnvironment() {
        // getConstants returns a plain Map; only the presence of webappPath and env is checked,
        // not their values.
        Map<String, Object> constants = (Map<String, Object>) CRNProvider.callTurboModule(reactContext, "Application", "getConstants");
        assertNotNull(constants.get("webappPath"));
        assertNotNull(constants.get("env"));
    }

    /**
     * Polls at most 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each
     * round. It returns quietly on timeout, so callers make their assertions afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void bestonAndBusinessPluginsOpenTheShellAndWebPages() {
        Answers answers = new Answers();
        // backHome starts the shell's MainActivity by class name and answers code 0.
        CRNPluginManager.callFunction(page, "Beston", "backHome", map(), answers);
        ShadowLooper.idleMainLooper();
        assertEquals("com.ctrip.ctbeston.activity.login.MainActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((ReadableMap) answers.last()[0]).getInt("code"));

        // map cannot hold a nested map, so jsonParam is added with putMap after the cast to
        // WritableNativeMap.
        WritableNativeMap job = (WritableNativeMap) map("businessCode", "openWebView");
        job.putMap("jsonParam", map("url", "https://m.vendor.example/webapp/vacations/bestone/rank"));
        CRNPluginManager.callFunction(page, "Business", "doBusinessJob", job, answers);
        ShadowLooper.idleMainLooper();
        Intent web = shadowOf(page).getNextStartedActivity();
        // openWebView starts H5Container and passes the URL inside a serialized H5Model extra.
        assertEquals(com.ctrip.ctbeston.webview.H5Container.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.vendor.example/webapp/vacations/bestone/rank",
                ((com.ctrip.ctbeston.webview.H5Model) web.getSerializableExtra("h5_model")).getUrl());
    }

    @Test
    public void businessPluginKeepsThePageWhenNoAppOpensTheLink() {
        // checkActivities makes starting an intent that no activity resolves throw
        // ActivityNotFoundException, as on a device with no app for the link below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WritableNativeMap job = (WritableNativeMap) map("businessCode", "openWebViewExplorer");
        job.putMap("jsonParam", map("url", "weixin://dl/business"));
        CRNPluginManager.callFunction(page, "Business", "doBusinessJob", job, new Answers());
        ShadowLooper.idleMainLooper();
        // The page must survive the failed start instead of finishing.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void countryCodePluginOpensThePickerAndAnswersTheChoice() {
        WritableNativeMap current = new WritableNativeMap();
        // The current choice is written with integer fields, unlike map(), which writes every
        // number as a double.
        current.putInt("countryCode", 86);
        current.putString("showName", "中国大陆");
        current.putInt("needSMS", 1);
        Answers answers = new Answers();
        CRNPluginManager.callFunction(page, "CountryCode", "selectCountryCode", current, answers);
        // The picker starts synchronously, so no looper idle is needed before its intent is read.
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(ctrip.android.ctblogin.countrycode.CTCountryCodesSelActivity.class.getName(), picker.getComponent().getClassName());

        ctrip.android.ctbloginlib.network.GetCountryCode.CountryCodeInfoModel hongKong =
                new ctrip.android.ctbloginlib.network.GetCountryCode.CountryCodeInfoModel();
        hongKong.code = 852;
        hongKong.cn = "中国香港";
        // Only create() runs, which is enough to call onItemClick; that call hands the chosen
        // model back to the plugin's callback.
        Robolectric.buildActivity(ctrip.android.ctblogin.countrycode.CTCountryCodesSelActivity.class, picker).create().get()
                .onItemClick(hongKong);
        Object[] reply = answers.last();
        assertEquals(0, ((ReadableMap) reply[0]).getInt("code"));
        // The code comes back as the string "852" although the model holds the int 852.
        assertEquals("852", ((ReadableMap) reply[1]).getString("countryCode"));
        assertEquals("中国香港", ((ReadableMap) reply[1]).getString("showName"));
    }

    @Test
    public void abTestingAndHttpClientAnswerFromTheServer() throws Exception {
        // The server state is reset inside this test, after setUp has already initialised the
        // SDKs.
        standin.StandIn.start();
        standin.StandIn.reset();
        // Registers version B for the experiment before the models are fetched, so the fetch can
        // return it.
        standin.StandIn.service(standin.services.NetServices.class).addExperiment("230101_vendor_home", "B");
        ctrip.android.service.abtest.CtripABTestingManager.getInstance().sendGetABTestModels();
        Answers answers = new Answers();
        // Each poll asks the plugin again and checks only the newest reply, because the fetched
        // models arrive asynchronously and earlier replies lack ExpVersion.
        waitFor(() -> {
            CRNPluginManager.callFunction(page, "ABTesting", "getABTestingInfo", map("expCode", "230101_vendor_home"), answers);
            return ((ReadableMap) answers.last()[1]).hasKey("ExpVersion");
        });
        assertEquals("B", ((ReadableMap) answers.last()[1]).getString("ExpVersion"));

        // body is sent as a JSON string with isSOA2 true, and the reply's ResponseStatus.Ack must
        // be Success.
        ReadableMap answer = fetchUserInfoList(map("body", "{\"ctripBuidList\":[\"B20001\"]}", "isSOA2", true));
        assertEquals("Success", answer.getMap("ResponseStatus").getString("Ack"));
    }

    @Test
    public void httpClientSendsAGetWithoutABody() {
        standin.StandIn.start();
        standin.StandIn.reset();
        // A GET carries no body key at all, and the call must still succeed.
        assertEquals("Success", fetchUserInfoList(map("method", "GET", "isSOA2", true)).getMap("ResponseStatus").getString("Ack"));
    }

    /** The CRN fetch of the user info list, answered or rejected. */
    private ReadableMap fetchUserInfoList(ReadableMap params) {
        // A one-slot array lets the anonymous Promise hand its outcome to the waitFor lambda.
        final Object[] resolved = new Object[1];
        com.facebook.react.bridge.Promise promise = new com.facebook.react.bridge.Promise() {
            public void resolve(Object value) {
                resolved[0] = value;
            }

            // Every reject variant stores something non-null, so waitFor also stops on failure and
            // the assertion below can report it.
            public void reject(String code, String message) {
                resolved[0] = message;
            }

            public void reject(String code, Throwable throwable) {
                resolved[0] = throwable;
            }

            public void reject(String code, String message, Throwable throwable) {
                resolved[0] = message + " " + throwable;
            }
        };
        CRNProvider.callTurboModule(reactContext, "CRNHTTPClient", "fetch",
                "https://m.travel.example/restapi/soa2/12405/json/queryUserInfoList", params, promise);
        waitFor(() -> resolved[0] != null);
        // The stored value doubles as the assertion message, so a rejection shows its text instead
        // of only failing the type check.
        assertTrue(String.valueOf(resolved[0]), resolved[0] instanceof ReadableMap);
        return (ReadableMap) resolved[0];
    }
}
