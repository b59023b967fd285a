/*
 * Drives the app's network stack end to end under Robolectric: client-id creation, mobile-config
 * fetches, the SOTP gateway tunnel in async and sync form, the Sender task path and a cached GET.
 * Answers are checked against state kept by StandIn and its NetServices. setUp calls StandIn.start
 * and then reset before every test, and installs the Robolectric application as the foundation
 * context. Callbacks arrive asynchronously. Each async test stores its outcome in an
 * AtomicReference and calls await, which pumps the main looper until that reference is set or ten
 * seconds pass.
 */
package ctrip.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.basebusiness.sotp.CtripAppHttpResponse;
import ctrip.android.basebusiness.sotp.CtripAppHttpSotpManager;
import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.TaskFailEnum;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;
import standin.StandIn;
import standin.services.NetServices;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStackTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        // The code under test gets the Robolectric application through FoundationContextHolder,
        // set only after StandIn is started and reset.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls until result is non-null. Each round drains the work queued on Robolectric's main
     * looper, where posted callbacks run, then sleeps 5 ms so background threads can progress. The
     * deadline is 10,000 ms after entry, so there are at most about 2,000 rounds. On timeout,
     * assertNotNull fails with "no callback".
     */
    private static void await(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertNotNull("no callback", result.get());
    }

    @Test
    public void clientIdIsCreatedByTheServerOverCTHTTPClient() {
        final AtomicReference<String> result = new AtomicReference<>();
        // onFailed stores the marker "failed", so a failure also ends the wait, and the assertions
        // then tell the two outcomes apart.
        ClientIDManager.sendCreateClientID(RuntimeEnvironment.getApplication(), "5138", new ClientIDManager.OnGetClientResult() {
            @Override
            public void onSuccess(String newClientID) {
                result.set(newClientID);
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        }, true);
        await(result);
        // The expected record is the app id, one space, then the new client id; for a client id
        // "abc" it is "5138 abc". The id must also be a key in NetServices.clients.
        assertEquals("5138 " + result.get(), StandIn.last("clientId"));
        assertTrue(StandIn.service(NetServices.class).clients.containsKey(result.get()));
    }

    @Test
    public void serverErrorStatusReachesOnFailed() {
        final AtomicReference<String> result = new AtomicReference<>();
        // An empty app id is the input the test expects to produce an error status. Both callbacks
        // set a value so await ends either way, and only "failed" passes.
        ClientIDManager.sendCreateClientID(RuntimeEnvironment.getApplication(), "", new ClientIDManager.OnGetClientResult() {
            @Override
            public void onSuccess(String newClientID) {
                result.set("success");
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        }, true);
        await(result);
        assertEquals("failed", result.get());
    }

    @Test
    public void refusedConnectionReachesOnErrorWithConnectFailure() {
        final AtomicReference<CTHTTPError<JSONObject>> result = new AtomicReference<>();
        // The test expects the connection to this URL to be refused. onResponse is empty, so a
        // response would leave result null and await would fail with "no callback".
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("http://m.travel.example:9/restapi/soa2/1/x",
                new JSONObject(), JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
            }

            @Override
            public void onError(CTHTTPError<JSONObject> error) {
                result.set(error);
            }
        });
        await(result);
        assertEquals(CTHTTPException.CONNECT_FAIL, result.get().exception.errorCode);
    }

    @Test
    public void mobileConfigsArriveOverCtripHTTPClientV2() {
        // Seeds the exact string that must come back as configList[0].configContent in the
        // response below.
        StandIn.service(NetServices.class).configs.put("DeviceLevelConfig", "{\"level\":2}");
        final AtomicReference<String> result = new AtomicReference<>();
        // The last argument, 5000, is the timeout. onFailure stores a string starting with
        // "failed", which cannot be parsed into the expected JSON, so a failure still ends the
        // wait and then fails the test.
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(HttpConfig.toUrl("12538/getMobileConfigs"), "{}",
                new CtripHTTPCallbackV2() {
                    @Override
                    public void onFailure(CtripHttpFailure failure) {
                        result.set("failed " + failure.getException());
                    }

                    @Override
                    public void onResponse(CtripHttpResponse response) throws IOException {
                        result.set(response.getResponseString());
                    }
                }, 5000);
        await(result);
        assertEquals("{\"level\":2}", com.alibaba.fastjson.JSON.parseObject(result.get())
                .getJSONArray("configList").getJSONObject(0).getString("configContent"));
    }

    @Test
    public void mobileConfigIsFetchedAndLookedUpByCategory() {
        // The enable flag seeded here is read back through getMobileConfigModelByCategory after
        // the fetch, so the test covers both the fetch and the local lookup by category.
        StandIn.service(NetServices.class).configs.put("HttpHealthCheckConfig", "{\"enable\":true}");
        final AtomicReference<Boolean> result = new AtomicReference<>();
        // result::set receives the Boolean the fetch reports. Either value ends the wait, and
        // assertTrue then separates success from failure.
        CtripMobileConfigManager.sendGetMobileConfigs(result::set);
        await(result);
        assertTrue(result.get());
        assertTrue(CtripMobileConfigManager.getMobileConfigModelByCategory("HttpHealthCheckConfig").configJSON().optBoolean("enable"));
    }

    @Test
    public void httpRequestTravelsThroughTheSotpGatewayTunnel() {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        com.alibaba.fastjson.JSONObject headers = new com.alibaba.fastjson.JSONObject();
        headers.put("Content-Type", "application/json");
        // POSTs a JSON body with a JSON Content-Type through the tunnel. The callback packs
        // isSuccess, error and the response JSON into one array so a single reference carries all
        // three: index 0 is the success flag, index 2 the response JSON.
        CtripAppHttpSotpManager.sendAppHttpRequestForSOA("https://m.travel.example/restapi/soa2/10290/createClientID", "POST",
                headers, "{\"appId\":\"5138\"}", "1", 10000, "test", new CtripAppHttpSotpManager.NetworkRequestCallbackListener() {
                    @Override
                    public void onCallBack(boolean isSuccess, String error, TaskFailEnum failType, com.alibaba.fastjson.JSONObject responseJSONObject, byte[] dataByte) {
                        result.set(new Object[]{isSuccess, error, responseJSONObject});
                    }
                });
        await(result);
        assertTrue((Boolean) result.get()[0]);
        // The response JSON holds the service's reply as a string under body, so it is parsed a
        // second time to reach clientId.
        String body = ((com.alibaba.fastjson.JSONObject) result.get()[2]).getString("body");
        assertEquals(StandIn.last("clientId"), "5138 " + com.alibaba.fastjson.JSON.parseObject(body).getString("clientId"));
    }

    @Test
    public void failedTunnelRequestKeepsTheUrlsCookiesOutOfTheMonitorTags() {
        // The space in the path is what the test expects to make the tunnel request fail.
        String url = "https://m.travel.example/restapi/soa2/10290/bad path";
        // A cookie is stored for this exact URL, so it is available to be leaked. The test then
        // requires that the failure tags have no cookies key.
        android.webkit.CookieManager.getInstance().setCookie(url, "SID=secret");
        final AtomicReference<Map<String, ?>> tags = new AtomicReference<>();
        // Keeps only data logged under the key o_http_fail; a later log under that key replaces an
        // earlier one.
        UBTLogUtil.setDataInspector((topic, key, data) -> {
            if ("o_http_fail".equals(key)) {
                tags.set(data);
            }
        });
        final AtomicReference<Boolean> result = new AtomicReference<>();
        CtripAppHttpSotpManager.sendAppHttpRequestForSOA(url, "POST", new com.alibaba.fastjson.JSONObject(), "{}", "1", 10000, "test",
                (isSuccess, error, failType, responseJSONObject, dataByte) -> result.set(isSuccess));
        await(result);
        // The inspector is removed before the asserts, so a failing assertion does not leave it
        // installed for the next test.
        UBTLogUtil.setDataInspector(null);
        assertEquals(false, result.get());
        // Requiring that the failure was logged at all keeps the missing cookies key from passing
        // trivially.
        assertNotNull(tags.get());
        assertFalse(tags.get().containsKey("cookies"));
    }

    @Test
    public void syncTunnelRequestReturnsTheGatewaysAnswer() {
        // The sync variant returns its result directly, so no await is needed. Null headers are
        // passed here, unlike in the async test.
        CtripAppHttpSotpManager.HTTPToTcpResult result = CtripAppHttpSotpManager.sendAppHttpRequestForSOASync(
                "https://m.travel.example/restapi/soa2/10290/createClientID", "POST", null, "{\"appId\":\"5138\"}", 10000, "test");
        // "0" is the error code this test treats as success. The response is a
        // CtripAppHttpResponse whose body wraps the gateway reply, hence the two parses before
        // clientId is reached.
        assertEquals("0", result.errorCode);
        String body = com.alibaba.fastjson.JSON.parseObject(((CtripAppHttpResponse) result.response).body).getString("body");
        assertEquals(StandIn.last("clientId"), "5138 " + com.alibaba.fastjson.JSON.parseObject(body).getString("clientId"));
    }

    @Test
    public void sotpTaskOfUnknownServiceEndsInSenderFail() {
        final AtomicReference<String> result = new AtomicReference<>();
        CtripBusinessBean bean = new CtripBusinessBean();
        // A service code the test expects no handler for. Sender must report it through senderFail
        // with error code 404.
        bean.setRealServiceCode("95999901");
        bean.setJsonBody("{}");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(bean);
        SenderResultModel token = Sender.createSenderResult("test");
        Sender.senderService(token, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                result.set("success");
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                // index selects this request's entry in the task's response array. Its error code
                // is appended so the assertion can require "fail 404".
                result.set("fail " + senderTask.getResponseEntityArr()[index].getErrorCode());
                return false;
            }
        }, entity);
        await(result);
        assertEquals("fail 404", result.get());
    }

    @Test
    public void networkConfigPutsTheDeviceTokenIntoEverySoaHead() {
        // Runs the network config setup before the request. The test then reads the body that
        // NetServices kept under the new client id and requires head.ctok to equal
        // DeviceUtil.getAndroidID().
        ctrip.common.NetworkConfigInitializer.initNetworkConfig();
        final AtomicReference<String> result = new AtomicReference<>();
        ClientIDManager.sendCreateClientID(RuntimeEnvironment.getApplication(), "5138", new ClientIDManager.OnGetClientResult() {
            @Override
            public void onSuccess(String newClientID) {
                result.set(newClientID);
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        }, true);
        await(result);
        JSONObject sent = StandIn.service(NetServices.class).clients.get(result.get());
        assertEquals(ctrip.foundation.util.DeviceUtil.getAndroidID(), sent.getJSONObject("head").getString("ctok"));
    }

    @Test
    public void serverErrorOfAGetReachesTheCallersOnError() {
        final AtomicReference<Exception> result = new AtomicReference<>();
        // onSuccess wraps the response in an Exception so await ends on either outcome. The later
        // cast to SOAIOExceptionV2 then fails if the call succeeded, and otherwise the HTTP code
        // must be 404.
        com.ctrip.ctbeston.business.network.RequestSender.INSTANCE.getWithCache(
                com.ctrip.ctbeston.business.network.RequestUrlsEnum.ENUM_END, new java.util.HashMap<String, Object>(),
                new com.ctrip.ctbeston.business.network.CacheAwareCallback() {
                    @Override
                    public void onError(Exception exception) {
                        result.set(exception);
                    }

                    @Override
                    public void onSuccess(String response) {
                        result.set(new Exception("success " + response));
                    }
                }, null, false);
        await(result);
        assertEquals(404, ((SOAIOExceptionV2) result.get()).response.code());
    }
}
