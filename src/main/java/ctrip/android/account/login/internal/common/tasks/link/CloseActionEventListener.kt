/*
 * Registers a one-shot listener for the close-action event on CtripEventCenter and hands back a
 * way to cancel it. Both functions follow the same path: they build a callback bound to the event
 * name, register it under the key Unit, and return a canceller. When the event arrives, the
 * callback unregisters before calling onClose. Every unregister call passes only Unit and the
 * event name, never the callback object.
 */
package ctrip.android.account.login.internal.common.tasks.link

import ctrip.android.account.login.internal.common.util.CtripEventOnInvokeResponseCallback
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import org.json.JSONObject

/**
 * BBZ 登录任务 CloseAction 事件监听。
 *
 * 监听 `BBZ_LOGIN_CLOSE_ACTION_EVENT` 事件，以触发调用方提供的关闭回调。
 *
 * 设计说明：
 * - 本文件提供两种注册方式：
 *   1) [registerCloseActionListener]：注册并返回取消函数，收到事件后自动取消监听。
 *   2) [subscribeCloseActionEvent]：注册并返回 [CancellableEventSubscription]，调用方自行决定何时取消。
 *
 * 使用示例：
 * ```
 * val unregister = registerCloseActionListener {
 *     // 处理关闭事件
 * }
 *
 * val sub = subscribeCloseActionEvent {
 *     // 处理关闭事件
 * }
 * sub.unregister()
 * ```
 */

const val BBZ_LOGIN_CLOSE_ACTION_EVENT = "BBZ_LOGIN_CLOSE_ACTION_EVENT"

/**
 * 注册 CloseAction 事件监听器，收到事件后执行回调并一次性移除监听。
 *
 * @param onClose 收到事件后触发的关闭回调。
 * @return 用于主动取消监听的函数。
 */
fun registerCloseActionListener(onClose: () -> Unit): () -> Unit {
    // The incoming message JSON is ignored; only the fact that the event arrived matters.
    val callback = object : CtripEventOnInvokeResponseCallback(BBZ_LOGIN_CLOSE_ACTION_EVENT) {
        override fun invokeCallback(messageObject: JSONObject) {
            // 先取消注册，避免后续重复触发。
            CtripEventCenter.getInstance().unregister(Unit, BBZ_LOGIN_CLOSE_ACTION_EVENT)
            onClose()
        }
    }
    // Registration happens before the canceller is returned, so the caller can cancel at any time
    // after this function returns.
    CtripEventCenter.getInstance().register(Unit, BBZ_LOGIN_CLOSE_ACTION_EVENT, callback)
    return {
        // Any Throwable from unregister is swallowed, so cleanup code can call this canceller
        // without a guard.
        try {
            CtripEventCenter.getInstance().unregister(Unit, BBZ_LOGIN_CLOSE_ACTION_EVENT)
        } catch (e: Throwable) {
            // 解绑失败忽略，避免影响业务流程。
        }
    }
}

/**
 * 注册关闭事件监听并返回可主动取消的订阅对象。
 *
 * @param onClose 收到事件后触发的关闭回调。
 * @return [CancellableEventSubscription] 用于主动取消监听。
 */
fun subscribeCloseActionEvent(onClose: () -> Unit): CancellableEventSubscription {
    val callback = object : CtripEventOnInvokeResponseCallback(BBZ_LOGIN_CLOSE_ACTION_EVENT) {
        override fun invokeCallback(messageObject: JSONObject) {
            // Unregistering first means the listener is already removed even if onClose throws.
            CtripEventCenter.getInstance().unregister(Unit, BBZ_LOGIN_CLOSE_ACTION_EVENT)
            onClose()
        }
    }
    CtripEventCenter.getInstance().register(Unit, BBZ_LOGIN_CLOSE_ACTION_EVENT, callback)
    // Same canceller as in registerCloseActionListener, only wrapped in
    // CancellableEventSubscription.
    return CancellableEventSubscription {
        try {
            CtripEventCenter.getInstance().unregister(Unit, BBZ_LOGIN_CLOSE_ACTION_EVENT)
        } catch (e: Throwable) {
            // 解绑失败忽略，避免影响业务流程。
        }
    }
}
