/*
 * Carries the response status that shared answers such as NewBackList and NewExclusivePublicAcount
 * extend with their own lists. The status pairs an ack string with a list of errors, each holding
 * only a message.
 */
package com.ctrip.ctbeston.model.pay;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the soa2 (20029/*) answers: the ResponseStatus block whose Ack tells success.
 */
public class NewTDSBaseBean implements Serializable {
    /**
     * Null until set, so check it before calling getAck.
     */
    private ResponseStatusBean responseStatus;

    public ResponseStatusBean getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatusBean responseStatus) {
        this.responseStatus = responseStatus;
    }

    public static class ResponseStatusBean implements Serializable {
        private String ack;
        /**
         * Can be null or empty when there are no errors; every entry exposes only a message.
         */
        private List<ErrorsBean> errors;

        public String getAck() {
            return ack;
        }

        public void setAck(String ack) {
            this.ack = ack;
        }

        public List<ErrorsBean> getErrors() {
            return errors;
        }

        public void setErrors(List<ErrorsBean> errors) {
            this.errors = errors;
        }
    }

    public static class ErrorsBean implements Serializable {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
