/*
 * Receives a page of videos and the album's total, as VideoTask posts them through the executor's
 * UI runner.
 */
package ctrip.business.pic.album.task;

import androidx.annotation.Nullable;

import java.util.LinkedList;

import ctrip.business.pic.album.model.VideoInfo;

public interface IVideoTaskCallback {
    void postVideoList(@Nullable LinkedList<VideoInfo> videoInfoList, int count);
}
