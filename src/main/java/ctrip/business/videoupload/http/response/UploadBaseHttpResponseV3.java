package ctrip.business.videoupload.http.response;

/**
 * What every reply of the video upload service carries: its code (2000 is success, 4004 to 4006
 * are refused credentials), message and content.
 */
public abstract class UploadBaseHttpResponseV3 {
    public int Code;
    public String Message;

    public abstract Object getContent();
}
