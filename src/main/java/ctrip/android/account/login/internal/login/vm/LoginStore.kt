/*
 * Holds one process-wide channel of UI events that consumers read through receiveChannel. The
 * channel is created without a buffer, so emitEvent's trySend delivers an event only when a
 * receiver is already waiting, and otherwise the event is not queued.
 */
package ctrip.android.account.login.internal.login.vm

import ctrip.android.account.login.internal.common.ui.UiEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

internal object LoginStore {

    private val _uiEventChannel = Channel<UiEvent>()

    val receiveChannel: ReceiveChannel<UiEvent> = _uiEventChannel

    fun emitEvent(uiEvent: UiEvent) {
        _uiEventChannel.trySend(uiEvent)
    }

}
