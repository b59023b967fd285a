/*
 * Checked exception that carries only a message string, no cause.
 */
package com.ctrip.implus.lib.model.message;

public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
