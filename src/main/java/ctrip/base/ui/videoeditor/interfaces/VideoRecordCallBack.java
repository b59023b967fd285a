/*
 * Receives the result of a finished recording as a VideoRecordOrEditInfo.
 */
package ctrip.base.ui.videoeditor.interfaces;

import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;

public interface VideoRecordCallBack {
    void onVideoRecordComplete(VideoRecordOrEditInfo info);
}
