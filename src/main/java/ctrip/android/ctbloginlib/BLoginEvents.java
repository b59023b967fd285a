/*
 * Holds one event class per B-login request, and every one shares BaseResultEvent's success flag
 * and result. The subclasses add nothing: their type alone lets a bus subscriber pick the request
 * it waits for, so two requests that end together are told apart by class, not by content.
 */
package ctrip.android.ctbloginlib;

import ctrip.android.ctbloginlib.network.ResultModel;

/**
 * Events CtripBLoginHttpManager posts on the event bus when a B-login request ends: success tells
 * whether a result came back, result holds it (null on failure).
 */
public class BLoginEvents {

    /**
     * The fields are public and mutable and subscribers read them straight off the event; result
     * can be relied on only when success is true.
     */
    public static class BaseResultEvent {
        public boolean success;
        public ResultModel result;

        public BaseResultEvent(boolean success, ResultModel result) {
            this.success = success;
            this.result = result;
        }
    }

    /**
     * A new request needs its own subclass like this one, because reusing an existing class would
     * deliver its result to that request's subscribers as well.
     */
    public static class SMLoginEvent extends BaseResultEvent {
        public SMLoginEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class SMGetAccountInfoEvent extends BaseResultEvent {
        public SMGetAccountInfoEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class SendMessageByPhoneEvent extends BaseResultEvent {
        public SendMessageByPhoneEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class ValidateMobilePhoneEvent extends BaseResultEvent {
        public ValidateMobilePhoneEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class SMResetPasswordEvent extends BaseResultEvent {
        public SMResetPasswordEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class SMSendDynLoginPhoneCodeEvent extends BaseResultEvent {
        public SMSendDynLoginPhoneCodeEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class CheckPhoneCodeEvent extends BaseResultEvent {
        public CheckPhoneCodeEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class SMTokenLoginEvent extends BaseResultEvent {
        public SMTokenLoginEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }

    public static class SMChangeMobielEvent extends BaseResultEvent {
        public SMChangeMobielEvent(boolean success, ResultModel result) {
            super(success, result);
        }
    }
}
