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

import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class CRNBridgeTest {
    private Activity page;
    private ReactApplicationContext reactContext;

    /** Collects what the JS side gets back through its callback. */
    private static final class Answers implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        Object[] last() {
            assertTrue("no answer", !calls.isEmpty());
            return calls.get(calls.size() - 1);
        }
    }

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
        AppInitializer.initSdks(app);
        CRNTurboModuleRegistrar.ensureInitialized();
        page = Robolectric.buildActivity(CRNBaseActivity.class,
                new Intent().putExtra(CRNBaseActivity.INTENT_COMPONENT_NAME, "/rn_vendor/main.js?CRNModuleName=Vendor&CRNType=1"))
                .setup().get();
        reactContext = new ReactApplicationContext(app);
        reactContext.setCurrentActivity(page);
    }

    @Test
    public void storagePluginKeepsWhatAPageSaves() {
        Answers answers = new Answers();
        CRNPluginManager.callFunction(page, "Storage", "save", map("domain", "tds", "key", "k1", "value", "v1"), answers);
        CRNPluginManager.callFunction(page, "Storage", "load", map("domain", "tds", "key", "k1"), answers);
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
        CtripBLoginManager.getInstance().updateLoginBUID("B20001");
        CtripBLoginManager.getInstance().updateLoginBTicket("T-crn");
        Answers answers = new Answers();
        CRNPluginManager.callFunction(page, "User", "getUserInfo", map(), answers);
        Object[] reply = answers.last();
        assertEquals(0, ((ReadableMap) reply[0]).getInt("code"));
        assertEquals("B20001", ((ReadableMap) reply[1]).getString("buid"));
        assertEquals("T-crn", ((ReadableMap) reply[1]).getString("bticket"));
    }

    @Test
    public void loadingPluginShowsAndHidesTheContainerLoading() {
        Answers answers = new Answers();
        CRNPluginManager.callFunction(page, "Loading", "show", map("tips", "加载中"), answers);
        ShadowLooper.idleMainLooper();
        assertTrue(((CRNBaseActivity) page).isLoadingShown());
        CRNPluginManager.callFunction(page, "Loading", "hide", map(), answers);
        ShadowLooper.idleMainLooper();
        assertTrue(!((CRNBaseActivity) page).isLoadingShown());

        CRNPluginManager.callFunction(page, "Loading", "showMaskLoading", map("text", "请稍候"), answers);
        ShadowLooper.idleMainLooper();
        assertTrue(answers.calls.isEmpty());
        CRNConfig.getUiConfig().backFromMask();
        assertEquals("showMaskLoading", ((ReadableMap) answers.last()[0]).getString("function"));
    }

    @Test
    public void urlTurboModuleOpensAPageThroughTheRouter() {
        CRNProvider.callTurboModule(reactContext, "URL", "openURL",
                "/rn_other/_crn_config?CRNModuleName=Other&CRNType=1", "标题");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/rn_other/_crn_config?CRNModuleName=Other&CRNType=1",
                intent.getStringExtra(CRNBaseActivity.INTENT_COMPONENT_NAME));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void applicationModuleTellsTheEnvironment() {
        Map<String, Object> constants = (Map<String, Object>) CRNProvider.callTurboModule(reactContext, "Application", "getConstants");
        assertNotNull(constants.get("webappPath"));
        assertNotNull(constants.get("env"));
    }
}
