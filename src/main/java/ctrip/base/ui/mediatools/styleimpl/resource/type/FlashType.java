package ctrip.base.ui.mediatools.styleimpl.resource.type;

/**
 * The camera's flash setting, for its icon.
 */
public enum FlashType {
    AUTO, OPEN, CLOSE
}
