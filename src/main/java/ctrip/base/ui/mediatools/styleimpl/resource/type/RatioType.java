package ctrip.base.ui.mediatools.styleimpl.resource.type;

/**
 * The camera's picture ratio, for its icon.
 */
public enum RatioType {
    RATIO_34, RATIO_169
}
