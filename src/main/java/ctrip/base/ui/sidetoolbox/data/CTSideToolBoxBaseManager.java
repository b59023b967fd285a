/*
 * Base for the side toolbox's network calls. A subclass supplies the path, the request body and
 * the response class, and sendRequest builds one request from them, sets a timeout, turns off
 * retry, optionally adds one SOA extension, and sends it. An error and a null response bean both
 * end in callback.onFail, and a non-null bean ends in callback.onSuccess; each callback is handed
 * to ThreadUtils.runOnUiThread. The last request built is kept so that cancel can stop it.
 */
package ctrip.base.ui.sidetoolbox.data;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CTSideToolBoxBaseManager<T> {
    /**
     * 5 * 1000 evaluates to 5000, the value passed to timeout for every request.
     */
    private static final int DEFAULT_TIMEOUT = 5 * 1000;
    /**
     * Replaced on each sendRequest, so cancel only reaches the most recent request of this
     * manager.
     */
    private CTHTTPRequest<T> mCTHTTPRequest;

    private void onFail(final CTSideToolBoxCallback<T> callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFail();
            }
        });
    }

    private void onSuccess(final CTSideToolBoxCallback<T> callback, final T t) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(t);
            }
        });
    }

    abstract Map<String, Object> buildRequest();

    abstract String getPath();

    abstract Class<T> getResponseClass();

    public void cancel() {
        if (mCTHTTPRequest != null) {
            CTHTTPClient.getInstance().cancelRequest(mCTHTTPRequest);
        }
    }

    /**
     * Subclasses return true to have sendRequest attach the EnableAveragePriceBeforeTax extension.
     */
    public boolean appandHotelInfo() {
        return false;
    }

    public void sendRequest(final CTSideToolBoxCallback<T> callback) {
        mCTHTTPRequest = CTHTTPRequest.buildHTTPRequest(getPath(), buildRequest(), getResponseClass());

        mCTHTTPRequest.timeout(DEFAULT_TIMEOUT);
        mCTHTTPRequest.disableRetry(true);
        if (appandHotelInfo()) {
            List<CTHTTPRequest.SOAExtension> extensionList = new ArrayList<>();
            CTHTTPRequest.SOAExtension appendHotel = new CTHTTPRequest.SOAExtension();
            appendHotel.name = "EnableAveragePriceBeforeTax";
            // Read from CTStorage, with an empty string as the fallback when nothing is stored.
            appendHotel.value = CTStorage.getInstance().get("CTHotel", "EnableAveragePriceBeforeTax", "");
            extensionList.add(appendHotel);
            mCTHTTPRequest.setSOAExtensions(extensionList);
        }
        CTHTTPClient.getInstance().sendRequest(mCTHTTPRequest, new CTHTTPCallback<T>() {
            @Override
            public void onError(CTHTTPError error) {
                onFail(callback);
            }

            @Override
            public void onResponse(final CTHTTPResponse<T> response) {
                final T t = response.responseBean;
                // A response that arrives without a parsed bean is reported as a failure, so
                // onSuccess never receives null.
                if (t == null) {
                    onFail(callback);
                } else {
                    onSuccess(callback, t);
                }
            }
        });
    }
}
