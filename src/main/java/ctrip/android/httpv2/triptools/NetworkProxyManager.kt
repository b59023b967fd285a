/*
 * Looks up network proxy rules from the rule list held by the reporter that
 * FlipperBusinessUtil.initHttpInfoReporter returns, and keeps a record of requests chosen for
 * interception. One shared instance is reached through getInstance. Each public method locks on
 * that instance, so rule lookups and record additions run one at a time. A URL matches a rule
 * entry when it contains that entry's url as a substring, so a short entry url can match many
 * requests.
 */
package ctrip.android.httpv2.triptools

import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.flipper.bean.NetworkProxyRuleType
import ctrip.flipper.business.FlipperBusinessUtil
import ctrip.foundation.ProguardKeep
import java.util.concurrent.CopyOnWriteArrayList
import t3.ProxyResultData
import t3.NetworkProxyRule

@ProguardKeep
class NetworkProxyManager {

    /**
     * 本地记录的网络切流请求
     */
    private val interceptNetworkRequestList = CopyOnWriteArrayList<NetworkRequestBaseInfo>()

    /**
     * Holder is initialised on the first getInstance call, which creates the single instance
     * lazily without explicit locking.
     */
    private object Holder{
        val instance = NetworkProxyManager()
    }

    companion object{
        @JvmStatic
        fun getInstance(): NetworkProxyManager{
            return Holder.instance
        }
    }


     fun needInterceptRequest(url: String?): Boolean{
        return synchronized(this){
            if(url.isNullOrEmpty()){
                return@synchronized false
            }
            var needCanary = false
            FlipperBusinessUtil.initHttpInfoReporter()?.let {
                val list = it.networkProxyRuleList
                if(list.isNullOrEmpty()) {
                    return false
                }
                // 寻找到第一个命中的用流规则
                list?.let { list1 ->
                    for(item in list1){
                        val targetUrl = item.url
                        if(url.contains(targetUrl)){
                            needCanary = true
                            break
                        }
                    }
                }
                return needCanary
            }
            return false
        }
    }


    fun proxyCallback(requestId: String?, status: String?, resultData: ProxyResultData?) {
        synchronized(this){

        }
    }


    fun <T : Any?, M : Any?> addInterceptRequest(
        requestId: String?,
        type: String?,
        url: String?,
        request: CTHTTPRequest<T>?,
        callBack: CTHTTPCallback<M>?,
        requestDetail: CTHTTPClient.RequestDetail?
    ) {
        synchronized(this){
            // A request without an id or url is dropped silently and never stored.
            if(requestId.isNullOrEmpty() || url.isNullOrEmpty()){
                return@synchronized
            }
            val requestInfo = NetworkRequestBaseInfo(requestId, type, url, request, callBack, requestDetail)
            interceptNetworkRequestList.add(requestInfo)
        }
    }

    /**
     * Returns a rule only from the first entry whose url is contained in url, and null when
     * nothing applies.
     */
    fun getNetworkProxyRule(url: String?): NetworkProxyRule? {
        return synchronized(this){
            if(url.isNullOrEmpty()){
                return null
            }
            FlipperBusinessUtil.initHttpInfoReporter()?.let {
                val list = it.networkProxyRuleList
                if(list.isNullOrEmpty()) {
                    return null
                }
                // 寻找到第一个命中的用流规则
                val targetRule = list.firstOrNull { item ->
                    url.contains(item.url)
                }
                val targetList = targetRule?.rules
                // 只考虑第一条配置，并且不为disable状态
                targetList?.let {
                    for (netProxyRule in targetList){
                        // Skips rules whose type maps to TYPE_NO_PROXY. If every rule in the first
                        // matching entry is no-proxy, the method returns null, and later entries
                        // that also match are not examined.
                        if(NetworkProxyRuleType.toType(netProxyRule.type) != NetworkProxyRuleType.TYPE_NO_PROXY){
                            return netProxyRule
                        }
                    }
                }
            }
            return null
        }
    }

}
