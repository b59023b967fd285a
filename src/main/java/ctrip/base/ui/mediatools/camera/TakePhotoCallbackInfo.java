package ctrip.base.ui.mediatools.camera;

/**
 * A photo the camera took: the saved file and its size; no path when saving failed.
 */
public class TakePhotoCallbackInfo {
    public String imagePath;
    public int width;
    public int height;
}
