/*
 * Read-only pairing of a Message with an isToast flag, false unless given.
 */
package com.ctrip.implus.kit.events

import com.ctrip.implus.lib.model.message.Message

class ActionHideReplyEvent(val message :Message,val isToast :Boolean=false) {
}
