/*
 * Plain record of four values (an asked flag, content text, a question id and a message body) with
 * getters and setters only.
 */
package com.ctrip.implus.lib.network.model;

public class CollectDemandModel {
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean asked;
    private String content;
    private String questionId;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String messageBody;

    public boolean isAsked() {
        return asked;
    }

    public void setAsked(boolean asked) {
        this.asked = asked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }
}
