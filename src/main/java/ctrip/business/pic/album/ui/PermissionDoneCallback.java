/*
 * Signals that the permission step has finished, whatever its outcome.
 */
package ctrip.business.pic.album.ui;

interface PermissionDoneCallback {
    void onComplete();
}
