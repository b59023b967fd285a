/*
 * Holds one background-music entry and serves as its own download parameter: the download manager
 * reads the url from fetchDownLoadUrl, stores the file under the folder given by
 * fetchDownLoadDirPath, and gets this same object back through fetchInstanceModel.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import java.io.File;
import java.io.Serializable;

import ctrip.base.ui.videoeditorv2.filedownload.ICTVideoEditorFileDownLoadParam;
import ctrip.foundation.FoundationContextHolder;

/**
 * One piece of background music as the app's mobile config lists it (id, name, url); the editor
 * adds whether it is the "no music" entry and where the downloaded file lies.
 */
public class MusicItemModel implements ICTVideoEditorFileDownLoadParam, Serializable {
    private String id;
    private String name;
    private String url;
    /**
     * True for the entry the manager puts first in the list; the manager sets no url on it, and
     * the adapter selects it without any download.
     */
    private boolean innerIsNoMusic;
    private String innerMusicPath;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isInnerIsNoMusic() {
        return innerIsNoMusic;
    }

    public void setInnerIsNoMusic(boolean innerIsNoMusic) {
        this.innerIsNoMusic = innerIsNoMusic;
    }

    public String getInnerMusicPath() {
        return innerMusicPath;
    }

    public void setInnerMusicPath(String innerMusicPath) {
        this.innerMusicPath = innerMusicPath;
    }

    @Override
    public String fetchDownLoadUrl() {
        return url;
    }

    @Override
    public String fetchDownLoadDirPath() {
        // All pieces share one folder, cacheDir/videoeditor/music; the adapter asks the download
        // manager about this folder plus the url to find an earlier complete download.
        return new File(FoundationContextHolder.getContext().getCacheDir(), "videoeditor/music").getAbsolutePath();
    }

    @Override
    public Object fetchInstanceModel() {
        return this;
    }
}
