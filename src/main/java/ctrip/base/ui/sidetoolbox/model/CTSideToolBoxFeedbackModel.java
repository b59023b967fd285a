/*
 * Plain data holder for one side tool box feedback entry, bound to JSON through fastjson
 * annotations that map the keys "tag", "feedback" and "hide" onto the accessor pairs below. The
 * class carries the ProguardKeep annotation.
 */
package ctrip.base.ui.sidetoolbox.model;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.business.feedback.model.CommonFeedbackModel;
import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTSideToolBoxFeedbackModel {

    private CommonFeedbackModel mFeedbackModel;
    private String mFeedbackTag;

    /**
     * False until JSON or setHide sets it, since a Java boolean field defaults to false.
     */
    private boolean hide;

    @JSONField(name = "tag")
    public String getFeedbackTag() {
        return mFeedbackTag;
    }

    @JSONField(name = "tag")
    public void setFeedbackTag(String tag) {
        this.mFeedbackTag = tag;
    }

    @JSONField(name = "feedback")
    public CommonFeedbackModel getFeedbackModel() {
        return mFeedbackModel;
    }

    @JSONField(name = "feedback")
    public void setFeedbackModel(CommonFeedbackModel feedbackModel) {
        this.mFeedbackModel = feedbackModel;
    }


    @JSONField(name = "hide")
    public boolean isHide() {
        return hide;
    }

    @JSONField(name = "hide")
    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
