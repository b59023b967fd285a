package ctrip.common;

/**
 * Layout ids of the feedback page by name.
 */
public final class LayoutResources {
    public static final int common_pub_feedback_activity = R.layout.common_pub_feedback_activity;
}
