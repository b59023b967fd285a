package com.ctrip.implus.kit.events;

/**
 * Posted when the members of a group conversation change: someone invited, the owner
 * transferred, or the conversation finished.
 */
public class MemberOperationEvent {
    public enum Operation {
        INVITE, TRANSFER, FINISH_CONV
    }

    private Operation operation;

    public MemberOperationEvent(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }
}
