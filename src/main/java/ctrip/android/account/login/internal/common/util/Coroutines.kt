package ctrip.android.account.login.internal.common.util

import kotlinx.coroutines.channels.Channel

// Suspends until the block sends a value to the channel; the channel is closed afterwards
internal suspend fun <T> suspendCoroutines(block: (Channel<T>) -> Unit): T {
    // receive waits until block sends a value. finally closes the channel even if block throws or
    // the wait is cancelled.
    val channel = Channel<T>()
    return try {
        block.invoke(channel)
        channel.receive()
    } finally {
        channel.close()
    }
}
