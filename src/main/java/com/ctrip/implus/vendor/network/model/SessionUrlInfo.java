/*
 * Plain holder for the seven string values of a chat session's link and toast settings, each with
 * a getter and setter. Nothing is validated, so every field stays null until its setter is called.
 */
package com.ctrip.implus.vendor.network.model;

public class SessionUrlInfo {
    private String insuranceUrl;
    private String recommendUrl;
    private String commentUrl;
    private String inviteCommentUrl;
    private String banToast;
    private String custAvatarClickUrl;
    private String myAvatarClickUrl;

    public String getInsuranceUrl() {
        return insuranceUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getInviteCommentUrl() {
        return inviteCommentUrl;
    }

    public String getBanToast() {
        return banToast;
    }

    public String getCustAvatarClickUrl() {
        return custAvatarClickUrl;
    }

    public String getMyAvatarClickUrl() {
        return myAvatarClickUrl;
    }

    /**
     * Each setter stores the value exactly as given, including null or empty strings; nothing is
     * trimmed or checked, and no field depends on another.
     */
    public void setInsuranceUrl(String insuranceUrl) {
        this.insuranceUrl = insuranceUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public void setInviteCommentUrl(String inviteCommentUrl) {
        this.inviteCommentUrl = inviteCommentUrl;
    }

    public void setBanToast(String banToast) {
        this.banToast = banToast;
    }

    public void setCustAvatarClickUrl(String custAvatarClickUrl) {
        this.custAvatarClickUrl = custAvatarClickUrl;
    }

    public void setMyAvatarClickUrl(String myAvatarClickUrl) {
        this.myAvatarClickUrl = myAvatarClickUrl;
    }
}
