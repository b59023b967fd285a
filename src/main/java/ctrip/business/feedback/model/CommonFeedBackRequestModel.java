package ctrip.business.feedback.model;

import java.util.List;

/**
 * One feedback submit: what the form collected plus the device fields that
 * CtripCommonFeedBackManager fills in.
 */
public class CommonFeedBackRequestModel {
    public String appId;
    public String uid;
    public String app_version;
    public String deviceName;
    public String os;
    public String os_version;
    public String locale;
    public String network;

    public String pageId;
    public String pageUrl;
    public int source;
    public int productTypeId;
    public int questionId;
    public String content;
    // 手机号或邮箱
    public String tel;
    public String orderId;
    public List<String> imgList;
    public String extension;
}
