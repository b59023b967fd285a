package ctrip.base.ui.mediatools.selector.model;

/**
 * The selector's pages: all media, images only, videos only.
 */
public enum CTMediaSelectorGroupType {
    ALL,
    IMAGE,
    VIDEO
}
