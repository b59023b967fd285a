package ctrip.android.service.utils

import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.android.httpv2.CTHTTPResponse
import ctrip.foundation.util.NetworkStateUtil

/**
 * Sends the request; when it fails because the network went away, it waits for the network
 * (NetworkWrapper.doUntilNetworkAvailable) and sends it again. Other errors go to the callback.
 */
internal class SendHTTPRequestUntilResponseTask<M>(
    private val callback: CTHTTPCallback<M>,
    private val request: CTHTTPRequest<M>
) : Runnable {

    override fun run() {
        CTHTTPClient.getInstance().sendRequest(request, object : CTHTTPCallback<M> {
            override fun onResponse(response: CTHTTPResponse<M>) {
                callback.onResponse(response)
            }

            override fun onError(error: CTHTTPError<M>) {
                if (!NetworkStateUtil.checkNetworkState()) {
                    NetworkWrapper.doUntilNetworkAvailable(
                        this@SendHTTPRequestUntilResponseTask,
                        doWorkFinally = false,
                        logTag = request.url
                    )
                } else {
                    callback.onError(error)
                }
            }
        })
    }
}
