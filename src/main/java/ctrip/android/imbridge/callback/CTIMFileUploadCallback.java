package ctrip.android.imbridge.callback;

import java.util.List;

import ctrip.android.imbridge.model.file.UploadResult;

/**
 * Progress of a file upload: each file as it finishes, then all of them.
 */
public interface CTIMFileUploadCallback {

    void process(UploadResult uploadResult);

    void complete(List<UploadResult> infoList);
}
