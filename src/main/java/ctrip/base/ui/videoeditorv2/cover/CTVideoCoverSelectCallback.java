/*
 * Single callback that delivers a CTVideoCoverSelectResult to its caller.
 */
package ctrip.base.ui.videoeditorv2.cover;

public interface CTVideoCoverSelectCallback {
    void onCoverSelectResult(CTVideoCoverSelectResult result);
}
