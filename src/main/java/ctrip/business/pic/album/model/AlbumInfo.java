/*
 * Serializable holder for one media album: its id, display name, bucket id and name, a selection
 * count, a media count, and image and video lists. images starts as an empty list, while videos
 * stays null until assigned.
 */
package ctrip.business.pic.album.model;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class AlbumInfo implements Serializable {
    private final static long serialVersionUID = 1L;
    public int id;
    public String displayName = "";
    public String uri;
    public String path;
    // 已经被选中的个数
    public int selectNumber = 0;
    public String mBucketId;
    public String mBucketName;
    public long mCount = 0;
    public ArrayList<ImageInfo> images = new ArrayList<>();
    public LinkedList<VideoInfo> videos;
    public AlbumInfo() {
    }

    /**
     * The "all" album that heads the list; AlbumTask gives it its name and count.
     */
    public static AlbumInfo createDefaultAlbum() {
        // Sets id 0 and an empty bucket id rather than null, leaving the other fields at their
        // defaults.
        AlbumInfo album = new AlbumInfo();
        album.id = 0;
        album.mBucketId = "";
        return album;
    }
}
