package ctrip.business.feedback.model;

/**
 * Outcome of a feedback submit (20873/feedbackOnlineAdapter): code 0 is success.
 */
public interface CommonFeedBackListener {
    void onSuccess();

    void onFailed();
}
