package ctrip.business.pic.picupload;

import java.util.List;

/**
 * Uploaded image URLs a page wants preview links for, with the channel and credentials they were
 * uploaded under.
 */
public class PreviewImageParam {
    private String channel;
    private String auth;
    private List<String> urls;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
