/*
 * Serializable holder for one album. Each field is set through its setter and read back as stored,
 * with no checks here.
 */
package ctrip.base.ui.mediatools.selector.model;

import java.io.Serializable;

/**
 * One album (media store bucket): its id, name, number of items and the cover's path.
 */
public class CTMediaSelectorAlbumInfo implements Serializable {
    private String id;
    private String name;
    /**
     * Number of media in the album; 0 until it is set.
     */
    private int count;
    private String coverPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
