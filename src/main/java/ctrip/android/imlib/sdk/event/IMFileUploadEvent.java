package ctrip.android.imlib.sdk.event;

/**
 * Whether the file of a message (by local id) is being uploaded.
 */
public class IMFileUploadEvent {
    public final String localId;
    public final boolean isUploading;

    public IMFileUploadEvent(String localId, boolean isUploading) {
        this.localId = localId;
        this.isUploading = isUploading;
    }
}
