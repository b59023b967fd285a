package ctrip.base.ui.videoeditorv2.callback;

/**
 * What the caller of the video editor gets once the edited video is exported.
 */
public interface CTMultipleVideoEditorCallback {
    void onEditResult(CTMultipleVideoEditorResultCallbackModel result);
}
