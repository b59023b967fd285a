/*
 * Records the translation of one message: its status, translated text, source, target language and
 * feedback flags. It travels as a JSON string. serialTranslateMsg writes seven named keys with
 * fastjson, and obtainTranslateMsg maps such a string back onto a new instance through fastjson's
 * bean binding.
 */
package com.ctrip.implus.lib.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TranslateMsgModel implements java.io.Serializable {

    public static final int TRANSLATING = 0;

    public static final int TRANSLATE_FAILED = 1;

    public static final int TRANSLATE_NO_RESULT = 2;//翻译无返回结果

    public static final int TRANSLATE_SUCCESS = 3;


    /**
     * Defaults to -1, which matches none of the four status constants, so an instance read back
     * without a translateStatus key reports no known status.
     */
    private int translateStatus = -1;

    private String translateResult;

    private String source;

    private String translateLang;//翻译的目标语言

    private boolean sameWithOrigin = false;

    private boolean isFeedBack;

    private boolean isGood;


    /**
     * Returns null for null or empty text. Otherwise fastjson builds the instance, and a parse
     * error is not caught here but reaches the caller.
     */
    public static TranslateMsgModel obtainTranslateMsg(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        return JSON.parseObject(ext, TranslateMsgModel.class);
    }

    public static String serialTranslateMsg(TranslateMsgModel model) {
        if (model == null) {
            return null;
        }

        // Each of the seven fields gets its own key, and translateStatus is written as its int, so
        // a -1 status survives the round trip.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("translateStatus", model.getTranslateStatus());
        jsonObject.put("translateResult", model.getTranslateResult());
        jsonObject.put("source", model.getSource());
        jsonObject.put("isFeedBack", model.isFeedBack());
        jsonObject.put("isGood", model.isGood());
        jsonObject.put("sameWithOrigin", model.isSameWithOrigin());
        jsonObject.put("translateLang", model.getTranslateLang());
        return jsonObject.toJSONString();
    }

    public String getSource() {
        return source;
    }

    public String getTranslateLang() {
        return translateLang;
    }

    public String getTranslateResult() {
        return translateResult;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    public boolean isFeedBack() {
        return isFeedBack;
    }

    public boolean isGood() {
        return isGood;
    }

    public boolean isSameWithOrigin() {
        return sameWithOrigin;
    }

    public void setFeedBack(boolean feedBack) {
        isFeedBack = feedBack;
    }

    public void setGood(boolean good) {
        isGood = good;
    }

    public void setSameWithOrigin(boolean sameWithOrigin) {
        this.sameWithOrigin = sameWithOrigin;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTranslateLang(String translateLang) {
        this.translateLang = translateLang;
    }

    public void setTranslateResult(String translateResult) {
        this.translateResult = translateResult;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
    }
}
