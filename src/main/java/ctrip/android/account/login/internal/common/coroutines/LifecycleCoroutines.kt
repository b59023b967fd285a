package ctrip.android.account.login.internal.common.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// 通过 repeatOnLifecycle 将协程状态与页面生命周期同步，进而实现更精细化的 UI刷新状态管理

// Launches a new coroutine and repeats `block` every time this LifecycleOwner
// moves in and out of the `state` lifecycle state.
fun LifecycleOwner.repeatOnLifecycle(
    state: Lifecycle.State,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(context) { repeatOnLifecycle(state, block) }
