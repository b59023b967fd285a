package ctrip.android.account.login.internal.common.tasks.link

/**
 * 可取消的事件订阅。
 *
 * `subscribeCloseActionEvent` 返回此对象，调用方通过 `subscription.unregister()`
 * 取消事件监听，之后不再接收 `BBZ_LOGIN_CLOSE_ACTION_EVENT`。
 *
 * 使用示例：
 * ```
 * val sub = subscribeCloseActionEvent {
 *     // 处理关闭事件
 * }
 * // 在不需要时取消订阅
 * sub.unregister()
 * ```
 */
data class CancellableEventSubscription(val unregister: () -> Unit)
