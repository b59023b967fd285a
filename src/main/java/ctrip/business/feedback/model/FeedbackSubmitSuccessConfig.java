package ctrip.business.feedback.model;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

/**
 * What follows a successful submit: action "openUrl" opens jumpUrl instead of the success dialog.
 */
@ProguardKeep
public class FeedbackSubmitSuccessConfig implements Serializable {
    public String action;
    public String jumpUrl;
}
