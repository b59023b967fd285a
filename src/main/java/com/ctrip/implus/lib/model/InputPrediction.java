/*
 * Holds one suggested question and answer matched to a typed keyword, with extra data kept as a
 * JSON string in other.
 */
package com.ctrip.implus.lib.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class InputPrediction {

    private String keyWord;

    private String relationGuid;

    private String questionGuid;

    private String answer;

    private String question;

    private boolean isShowArtificial;

    private String type;

    private String other;

    public String getAnswer() {
        return answer;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Parses other with fastjson on every call and returns its numAsked value as a string. Any
     * exception is swallowed and null returned, including the one raised when other is null or not
     * a JSON object. Null is also returned when the key is absent.
     */
    public String getNumAsked() {
        try {
            JSONObject jsonObject = JSON.parseObject(other);
            return jsonObject.getString("numAsked");
        } catch (Exception ex) {
            //ignore
        }
        return null;
    }

    public String getOther() {
        return other;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionGuid() {
        return questionGuid;
    }

    public String getRelationGuid() {
        return relationGuid;
    }

    public String getType() {
        return type;
    }

    public boolean isShowArtificial() {
        return isShowArtificial;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionGuid(String questionGuid) {
        this.questionGuid = questionGuid;
    }

    public void setRelationGuid(String relationGuid) {
        this.relationGuid = relationGuid;
    }

    public void setShowArtificial(boolean showArtificial) {
        isShowArtificial = showArtificial;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The label reads AIQuestion and type is left out, so this text neither names the class nor
     * shows every field.
     */
    @Override
    public String toString() {
        return "AIQuestion{" +
                "keyWord='" + keyWord + '\'' +
                ", relationGuid='" + relationGuid + '\'' +
                ", questionGuid='" + questionGuid + '\'' +
                ", answer='" + answer + '\'' +
                ", question='" + question + '\'' +
                ", isShowArtificial=" + isShowArtificial +
                ", other=" + other +
                '}';
    }
}
