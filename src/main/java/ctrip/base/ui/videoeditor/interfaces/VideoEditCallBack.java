/*
 * Receives the result of a finished edit as a VideoRecordOrEditInfo.
 */
package ctrip.base.ui.videoeditor.interfaces;

import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;

public interface VideoEditCallBack {
    void onVideoEditComplete(VideoRecordOrEditInfo info);
}
