package ctrip.base.ui.videoeditorv2.filedownload;

/**
 * A file the video editor downloads (font, sticker, music): where it comes from and the folder it
 * goes to.
 */
public interface ICTVideoEditorFileDownLoadParam {
    String fetchDownLoadUrl();

    String fetchDownLoadDirPath();

    /** The model the download belongs to, handed back with the file. */
    Object fetchInstanceModel();
}
