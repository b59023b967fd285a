/*
 * Gives each OkHttp call its own listener, which records the start time. When the call ends or
 * fails, it sends a dev trace with the URL, the outcome and the elapsed milliseconds.
 */
package ctrip.business.imageloader.performance;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Times each image call from start to end for the performance log.
 */
public class NetEventListenerFactory implements EventListener.Factory {
    @Override
    public EventListener create(Call call) {
        // A new listener per call keeps start private to that call, so concurrent calls cannot
        // overwrite each other's start times.
        return new EventListener() {
            private long start;

            @Override
            public void callStart(Call call) {
                start = System.currentTimeMillis();
            }

            @Override
            public void callEnd(Call call) {
                log(call, "success");
            }

            @Override
            public void callFailed(Call call, java.io.IOException ioe) {
                log(call, "fail");
            }

            private void log(Call call, String result) {
                Map<String, String> map = new HashMap<>();
                map.put("url", call.request().url().toString());
                map.put("result", result);
                // The duration is wall-clock time from callStart to the end event. For example, a
                // start of 1000 and an end of 1250 log 250.
                map.put("duration", String.valueOf(System.currentTimeMillis() - start));
                UBTLogUtil.logDevTrace("o_image_net_event", map);
            }
        };
    }
}
