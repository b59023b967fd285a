/*
 * Receives the albums an album-loading task found, as one linked list.
 */
package ctrip.business.pic.album.task;

import java.util.LinkedList;

import ctrip.business.pic.album.model.AlbumInfo;

public interface IAlbumTaskCallback {
    void postAlbumList(LinkedList<AlbumInfo> albumList);
}
