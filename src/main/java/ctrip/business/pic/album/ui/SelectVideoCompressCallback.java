package ctrip.business.pic.album.ui;

/**
 * Told where a picked video's compressed copy is (or the original, when it wasn't compressed).
 */
public interface SelectVideoCompressCallback {
    void onResult(String outPath);
}
