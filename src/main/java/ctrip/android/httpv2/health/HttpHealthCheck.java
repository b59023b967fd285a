/*
 * Detects HTTP requests whose callback never arrives and logs them. checkBegin records a request
 * under its tag and schedules a timer on HealthTimerHandler, and removeRequest drops the tag. If
 * the entry is still present when the timer fires, the request is reported through a dev trace
 * with its URL, its timing and the current map size. All of this is gated by a config switch that
 * is read once and then cached.
 */
package ctrip.android.httpv2.health;

import android.text.TextUtils;

import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HttpHealthCheck {
    public static HttpHealthCheck getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Maps each tag to the request still waiting for a callback. Timers remove entries from the
     * HealthTimerHandler thread while other threads add and remove them, so the map is concurrent.
     */
    private ConcurrentHashMap<String ,CTHTTPRequest> httpRequestMapping = new ConcurrentHashMap<>();
    /**
     * Null until the switch is first resolved; afterwards it holds the cached result.
     */
    private Boolean requestLogEnable = null;

    public void checkBegin(final CTHTTPRequest request){
        if(request == null)
            return;
        try {
            if(!requestLogEnable())
                return;
            if(TextUtils.isEmpty(request.getRequestTag()))
                return;
            // A later request with the same tag replaces the earlier entry; each timer only
            // reports or removes its own request.
            final String requestTag = request.getRequestTag();
            httpRequestMapping.put(requestTag, request);
            //针对每个请求，动态计算检测时间,特殊性：10s
            long checkTimeLong = request.getTimeout() * 2L + 10 * 1000L;
            HealthTimerHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tag is read when the timer is scheduled.
                    if (httpRequestMapping.remove(requestTag, request))
                        logNoCallBackHttpRequest(request);
                }
            }, checkTimeLong);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the tag's entry and logs it at once, without waiting for the timer.
     */
    private void callBackCheck(String requestTag){
        try {
            if (TextUtils.isEmpty(requestTag)) {
                return;
            }
            if(httpRequestMapping != null && httpRequestMapping.containsKey(requestTag)){
                CTHTTPRequest request = httpRequestMapping.remove(requestTag);
                if(request == null)
                    return;
                logNoCallBackHttpRequest(request);
            }
        }catch (Throwable e){
        }
    }

    public void removeRequest(CTHTTPRequest request){
        if(request == null || TextUtils.isEmpty(request.getRequestTag()))
            return;
        removeRequest(request.getRequestTag());
    }

    /**
     * Reads the enable flag from the HttpHealthCheckConfig mobile config category on the first
     * call. A missing provider, a missing category or an exception caches false, so the switch is
     * not read again for the life of this instance.
     */
    public boolean requestLogEnable(){
        try {
            if (requestLogEnable != null) {
                return requestLogEnable;
            }
            if(FoundationLibConfig.getBaseInfoProvider() != null) {
                JSONObject jsonObject = FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory("HttpHealthCheckConfig");
                if (jsonObject != null) {
                    requestLogEnable = jsonObject.optBoolean("enable", false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(requestLogEnable == null)
            requestLogEnable = false;
        return requestLogEnable;
    }

    /**
     * Does nothing while the switch is off, since checkBegin adds no entries then. Removal is by
     * tag alone, so whichever request is currently mapped under that tag is dropped.
     */
    public void removeRequest(String requestTag){
        try {
            if(!requestLogEnable())
                return;
            if(TextUtils.isEmpty(requestTag))
                return;
            if(httpRequestMapping != null && httpRequestMapping.containsKey(requestTag)){
                httpRequestMapping.remove(requestTag);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void logNoCallBackHttpRequest(CTHTTPRequest request) {
        if(request == null)
            return;
        try{
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("url",request.getUrl());
            hashMap.put("requestAPIStartTime",request.requestAPIStartTime+"");
            hashMap.put("requestTag", request.getRequestTag());
            hashMap.put("requestTraceIDV2", request.traceIDV2);
            hashMap.put("testStep",request.getTestStep());
            // Elapsed time and timeout are reported in seconds. A request started 40500 ms ago
            // logs waitTime 40.5, and a 15000 ms timeout logs 15.0.
            hashMap.put("waitTime",((System.currentTimeMillis() - request.requestAPIStartTime) / (float)1000) + "");
            hashMap.put("requestTimeout", (request.getTimeout() / (float)1000) +"");
            hashMap.put("log_from","Native");
            // This is the size after the reported entry has already been removed.
            hashMap.put("currentRequestMappingSize",httpRequestMapping != null? httpRequestMapping.size()+"" :"0");
            UBTLogUtil.logDevTrace("o_http_health_check_log",hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class InstanceHolder{
        public static final HttpHealthCheck instance = new HttpHealthCheck();
    }
}
