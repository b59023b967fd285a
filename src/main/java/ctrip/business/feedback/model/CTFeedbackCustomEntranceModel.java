package ctrip.business.feedback.model;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

/**
 * A custom entrance of the feedback guide page: title, subtitle and the url it opens.
 */
@ProguardKeep
public class CTFeedbackCustomEntranceModel implements Serializable {
    public String title;
    public String subTitle;
    public String jumpUrl;
}
