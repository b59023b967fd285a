/*
 * Subscribes a one-shot listener for the task-finish event on CtripEventCenter and delivers the
 * parsed state and LoginData to a callback. Both functions build the same event name and clear any
 * listener under that name before registering. Each registers a callback that unregisters itself
 * before parsing the message with TaskFinishEventParser. Each also hands back a way to cancel
 * early; they differ only in returning a plain lambda or a CancellableEventSubscription.
 */
package ctrip.android.account.login.internal.common.tasks.link

import ctrip.android.account.login.internal.common.util.CtripEventOnInvokeResponseCallback
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import org.json.JSONObject

/**
 * 任务模块流程完成事件监听器
 */
const val TASK_FINISH_EVENT_PREFIX: String = "bbz_login_task_finish_event"

/**
 * 注册任务完成事件监听
 *
 * @param identifier 可选唯一标识
 * @param onResult 当事件回调时，返回 state 与 [LoginData]（可能为空）
 * @return 取消订阅的回调函数
 */
public fun registerTaskFinishListener(identifier: String, onResult: (String, LoginData?) -> Unit): () -> Unit {
    // A blank identifier uses the bare prefix, while identifier "abc" gives
    // "bbz_login_task_finish_event_abc", so listeners with different identifiers wait on separate
    // events.
    val eventName: String = if (identifier.isBlank()) TASK_FINISH_EVENT_PREFIX else "${TASK_FINISH_EVENT_PREFIX}_${identifier}"
    val callback = object : CtripEventOnInvokeResponseCallback(eventName) {
        override fun invokeCallback(messageObject: JSONObject) {
            // 仅响应一次后释放订阅
            CtripEventCenter.getInstance().unregister(Unit, eventName)
            // A missing state reads as "cancel", and a blank data field gives null LoginData.
            val (state: String, loginData: LoginData?) = TaskFinishEventParser.parseStateAndData(messageObject)
            onResult(state, loginData)
        }
    }
    // 防止重复注册
    CtripEventCenter.getInstance().unregister(Unit, eventName)
    CtripEventCenter.getInstance().register(Unit, eventName, callback)
    return {
        // runCatching swallows failures, so cancelling twice, or after the event already fired,
        // does not throw.
        runCatching { CtripEventCenter.getInstance().unregister(Unit, eventName) }
    }
}

/**
 * 基于 [CancellableEventSubscription] 的事件监听。
 * 事件触发后将自动解除注册。
 * @param identifier 可选唯一标识
 * @param onEvent 事件回调：state + data
 * @return [CancellableEventSubscription]
 */
public fun subscribeTaskFinishEvent(identifier: String, onEvent: (String, LoginData?) -> Unit): CancellableEventSubscription {
    val eventName = if (identifier.isBlank()) TASK_FINISH_EVENT_PREFIX else "${TASK_FINISH_EVENT_PREFIX}_${identifier}"
    val callback = object : CtripEventOnInvokeResponseCallback(eventName) {
        override fun invokeCallback(messageObject: JSONObject) {
            // 主动取消订阅
            CtripEventCenter.getInstance().unregister(Unit, eventName)
            val result = TaskFinishEventParser.parseStateAndData(messageObject)
            onEvent(result.first, result.second)
        }
    }
    CtripEventCenter.getInstance().unregister(Unit, eventName)
    CtripEventCenter.getInstance().register(Unit, eventName, callback)
    return CancellableEventSubscription {
        runCatching { CtripEventCenter.getInstance().unregister(Unit, eventName) }
    }
}
