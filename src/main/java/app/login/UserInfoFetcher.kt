/*
 * Loads the signed-in user's profile through three chained POST requests, each sent only from the
 * previous one's onSuccess: first basic user info, then extended info looked up by the user's
 * buid, then the pending advisor contract looked up by partyId. Every stage writes into the single
 * UserInfo parsed from the first response. After the last stage, that merged object is saved to
 * CTStorage, set as the LoginSession current user and passed to the callback with true. Each
 * request reuses the caller's header map and a 20000 timeout.
 */
package app.login

import android.content.Context
import app.media2.LoginSession
import json.JsonUtil
import com.alibaba.fastjson.JSON
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.UserInfo
import com.ctrip.ctbeston.model.login.UserInfoModel
import com.ctrip.ctbeston.model.login.UserSignInfo
import com.ctrip.ctbeston.model.login.User
import com.ctrip.ctbeston.util.NetworkUtil
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.http.CtripHTTPClientV2
import ctrip.foundation.util.LogUtil
import org.json.JSONArray
import org.json.JSONObject

class UserInfoFetcher : ResponseChecker() {
    private var TAG = UserInfoFetcher::class.java.simpleName

    /**
     * 构建请求参数
     */
    private fun buildUserInfoParams(needUserInfo: Boolean = true, needMenu: Boolean = true,
                                    needRole: Boolean = true, needPermission: Boolean = true): String {
        // Builds the JSON body of the first request; needUserSignInfo and applicationcode are
        // fixed values rather than parameters.
        val jsonObject = JSONObject()
        jsonObject.put("needUserInfo", needUserInfo)
        jsonObject.put("needMenu", needMenu)
        jsonObject.put("needRole", needRole)
        jsonObject.put("needPermission", needPermission)
        jsonObject.put("needUserSignInfo", true)
        jsonObject.put("applicationcode", "tds")
        jsonObject.put("needMenu", true)
        jsonObject.put("needPermission", true)
        return jsonObject.toString()
    }

    /**
     * 获取用户资料
     */
    fun fetchUserInfo(map: HashMap<String, String>, needUserInfo: Boolean,
                      needMenu: Boolean, needRole: Boolean, needPermission: Boolean,
                      callback: Callback<UserInfo>?, context: Context) {
        val client = CtripHTTPClientV2.getInstance()
        // The three stages nest inside each other's onSuccess, so a later request goes out only
        // after the earlier one's onSuccess has run.
        client.asyncPostWithTimeout(RequestUrlsEnum.GET_USER_INFO.getEnvUrl(), buildUserInfoParams(needUserInfo, needMenu, needRole, needPermission), object : CacheAwareCallback() {
            override fun onError(exception: Exception?) {
                LogUtil.d(TAG, "failure: ${exception?.message}")
                val state = NetworkUtil.getInstance().getNetworkState(context)
                // The toast appears only when the device reports no network or an unknown state;
                // otherwise the failure is just logged, and this handler does not call the
                // callback.
                if (state == NetworkUtil.NetworkState.NOTHING || state == NetworkUtil.NetworkState.UNKNOW) {
                    CommonUtil.showToast("网络不给力，请稍后再试试")
                }
            }

            override fun onSuccess(string: String?) {
                LogUtil.d(TAG, "response: $string")
                val userInfo = JsonUtil.parse(string, UserInfo::class.java)
                // If the parse yields null, the ?. chain makes ack and user null, so the check
                // below fails.
                val ack = userInfo?.responseStatus?.ack
                // Continues only when isSuccess accepts the ack and a user is present; otherwise
                // the else branch reports false.
                if (isSuccess(ack) && userInfo?.user != null) {
                            // Second-stage body: the buid in a one-element ctripBuidList, plus
                            // fixed filters for role, extended info, active "T", party type and
                            // application code.
                            val extUserInfoReq = JSONObject()
                            val array = JSONArray()
                            val buid = userInfo.user?.buid
                            array.put(buid)
                            extUserInfoReq.put("needRole", true)
                            extUserInfoReq.put("needExtUserInfo", true)
                            extUserInfoReq.put("active", "T")
                            extUserInfoReq.put("partyType", "TDS")
                            extUserInfoReq.put("applicationCode", "tds")
                            extUserInfoReq.put("ctripBuidList", array)
                            client.asyncPostWithTimeout(RequestUrlsEnum.QUERY_USER_INFO.getEnvUrl(), extUserInfoReq.toString(), object : CacheAwareCallback() {
                                override fun onError(exception: Exception?) {
                                    LogUtil.d(TAG, "failure: ${exception?.message}")
                                    val state = NetworkUtil.getInstance().getNetworkState(context)
                                    if (state == NetworkUtil.NetworkState.NOTHING || state == NetworkUtil.NetworkState.UNKNOW) {
                                        CommonUtil.showToast("网络不给力，请稍后再试试")
                                    }
                                }

                                override fun onSuccess(response: String?) {
                                    // userInfo here is the object captured from the first
                                    // response, so the fields below are added to it.
                                    val userInfoModel = JsonUtil.parse(response, UserInfoModel::class.java)
                                    if (userInfo?.user == null) {
                                        userInfo?.user = User()
                                    }
                                    // Only the first entry of userInfoList is read; if the list is
                                    // null or empty, getOrNull(0) gives null and all seven fields
                                    // become null, replacing any values from the first response.
                                    userInfo?.user?.identifyCardNo = userInfoModel?.userInfoList?.getOrNull(0)?.identifyCardNo
                                    userInfo?.user?.active = userInfoModel?.userInfoList?.getOrNull(0)?.active
                                    userInfo?.user?.positionName = userInfoModel?.userInfoList?.getOrNull(0)?.positionName
                                    userInfo?.user?.oldUserId = userInfoModel?.userInfoList?.getOrNull(0)?.oldUserId
                                    userInfo?.user?.admin = userInfoModel?.userInfoList?.getOrNull(0)?.admin
                                    userInfo?.user?.roleList = userInfoModel?.userInfoList?.getOrNull(0)?.roleList
                                    userInfo?.user?.permissionList = userInfoModel?.userInfoList?.getOrNull(0)?.permissionList
                                    //获取用户签约信息
                                    val json = JSONObject()
                                    // JSONObject.put with a null partyId leaves the id key out of
                                    // the body.
                                    json.put("id", userInfo?.user?.partyId)
                                    client.asyncPostWithTimeout(RequestUrlsEnum.GET_ADVISOR_PENDING_CONTRACT.getEnvUrl(), json.toString(), object : CacheAwareCallback() {
                                        override fun onError(exception: Exception?) {
                                            LogUtil.d(TAG, "failure: ${exception?.message}")
                                            val state = NetworkUtil.getInstance().getNetworkState(context)
                                            if (state == NetworkUtil.NetworkState.NOTHING || state == NetworkUtil.NetworkState.UNKNOW) {
                                                CommonUtil.showToast("网络不给力，请稍后再试试")
                                            }
                                        }

                                        override fun onSuccess(response: String?) {
                                            // A body that is not a JSON object makes this
                                            // constructor throw JSONException, so the code below
                                            // never runs.
                                            val jsonObject = JSONObject(response)
                                            if (userInfo?.userSignInfo == null) {
                                                userInfo?.userSignInfo = UserSignInfo()
                                            }
                                            // Missing keys fall back to the opt defaults:
                                            // advisorId 0, the three flags false, contractId 0L.
                                            userInfo?.userSignInfo?.advisorId = jsonObject.optInt("advisorId")
                                            userInfo?.userSignInfo?.effective = jsonObject.optBoolean("effective")
                                            userInfo?.userSignInfo?.needSign = jsonObject.optBoolean("needSign")
                                            userInfo?.userSignInfo?.overdue = jsonObject.optBoolean("overdue")
                                            userInfo?.userSignInfo?.contractId = jsonObject.optLong("contractId")

                                            //存储用户信息到本地文件
                                            CTStorage.getInstance().setAsync("tds_storage_cache", "tds_user_info", JSON.toJSONString(userInfo), -1L)
                                            // Runs after the merged object has been serialized
                                            // with fastjson and queued for storage under
                                            // tds_user_info, so the stored copy and the session
                                            // user carry the same data.
                                            LoginSession.setCurrentUser(userInfo)
                                            // This is the only place the callback gets true, and
                                            // it receives the same instance now held by
                                            // LoginSession.
                                            callback?.onResult(true, userInfo)
                                        }
                                    }, 20000, map)

                                }
                            }, 20000, map)
                        } else {
                            // Either a failed ack or a missing user gives false with null.
                            callback?.onResult(false, null)
                        }
            }

        }, 20000, map)
    }

}
