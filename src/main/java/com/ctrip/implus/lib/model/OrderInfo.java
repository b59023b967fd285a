/*
 * Carries the display data of one order card and builds it from server JSON in parseJson.
 * parseJson renames keys onto fields (orderId, title, productUrl and others) and composes a single
 * localized date line. Getters and setters are plain. orderType starts as "1" and parseJson leaves
 * it at that value.
 */
package com.ctrip.implus.lib.model;

import android.text.TextUtils;

import app.res.StringResources;

import app.account.I18nStrings;

import org.json.JSONObject;

public class OrderInfo {

    private String orderID;

    private String orderTitle;

    private String orderCurrency;

    private String orderPrice;

    private String orderDescription;

    private String orderDate;

    /**
     * Objects made by parseJson keep this default; only setOrderType changes it.
     */
    private String orderType = "1";

    private String orderProductImgUrl;

    private String orderProductNum;

    private String orderStatus;

    private String orderBizTypeCN;

    private String orderJumpUrl;

    private JSONObject jumpSession;

    /**
     * Returns null for a null object. Absent keys give empty strings, since optString returns ""
     * for them, and jumpSession is null when its key is missing or does not hold an object.
     */
    public static OrderInfo parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderID = json.optString("orderId");
        orderInfo.orderTitle = json.optString("title");
        orderInfo.orderCurrency = json.optString("currency");
        orderInfo.orderPrice = json.optString("price");
        // A non-empty useDate wins and is shown after the localized use-date label. expireDate is
        // tried only when useDate is empty, and is shown after the expiry label. If both are
        // empty, orderDate ends up "". Example: useDate "U" gives the label followed by "U", and
        // expireDate is never read.
        String useDate = "";
        String originUseDate = json.optString("useDate");
        if (!TextUtils.isEmpty(originUseDate)) {
            useDate = I18nStrings.getInstance().getI18nString(null, StringResources.key_implus_use_date) + originUseDate;
        }
        orderInfo.orderDate = useDate;
        String expireDate = "";
        // Testing the prefixed useDate works because the label is added only when the raw value is
        // non-empty.
        if (TextUtils.isEmpty(useDate)) {
            String originExpDate = json.optString("expireDate");
            if (!TextUtils.isEmpty(originExpDate)) {
                expireDate = I18nStrings.getInstance().getI18nString(null, StringResources.key_implus_expir_date) + originExpDate;
            }

            orderInfo.orderDate = expireDate;
        }

        // The description is read from the key spelled "discription"; orderDescription is filled
        // from that exact key only.
        orderInfo.orderDescription = json.optString("discription");
        orderInfo.orderProductNum = json.optString("productNum");
        // productUrl fills the image URL field, separate from jumpUrl, which fills orderJumpUrl.
        orderInfo.orderProductImgUrl = json.optString("productUrl");
        orderInfo.orderStatus = json.optString("status");
        orderInfo.orderBizTypeCN = json.optString("bizTypeCN");
        orderInfo.orderJumpUrl = json.optString("jumpUrl");
        orderInfo.jumpSession = json.optJSONObject("jumpSession");
        return orderInfo;
    }

    public JSONObject getJumpSession() {
        return jumpSession;
    }

    public String getOrderBizTypeCN() {
        return orderBizTypeCN;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderJumpUrl() {
        return orderJumpUrl;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderProductImgUrl() {
        return orderProductImgUrl;
    }

    public String getOrderProductNum() {
        return orderProductNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setJumpSession(JSONObject jumpSession) {
        this.jumpSession = jumpSession;
    }

    public void setOrderBizTypeCN(String orderBizTypeCN) {
        this.orderBizTypeCN = orderBizTypeCN;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderJumpUrl(String orderJumpUrl) {
        this.orderJumpUrl = orderJumpUrl;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderProductImgUrl(String orderProductImgUrl) {
        this.orderProductImgUrl = orderProductImgUrl;
    }

    public void setOrderProductNum(String orderProductNum) {
        this.orderProductNum = orderProductNum;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
