package ctrip.business.feedback.model;

/**
 * A picture picked for the feedback: resultPath is the (compressed) file uploaded, originPath the
 * file it came from.
 */
public class FeedSelectImageModel {
    public String resultPath;
    public String originPath;
    public boolean isLocal;
    public boolean isUploaded;

    public FeedSelectImageModel(String resultPath, String originPath, boolean isLocal, boolean isUploaded) {
        this.resultPath = resultPath;
        this.originPath = originPath;
        this.isLocal = isLocal;
        this.isUploaded = isUploaded;
    }
}
