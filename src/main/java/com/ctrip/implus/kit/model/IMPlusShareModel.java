package com.ctrip.implus.kit.model;

import java.io.Serializable;

/**
 * A page shared into an IM conversation: its title, text, link and image, sent as a card message.
 */
public class IMPlusShareModel implements Serializable {
    private final String title;
    private final String message;
    private final String webpageUrl;
    private final String imageUrl;

    public IMPlusShareModel(String title, String message, String webpageUrl, String imageUrl) {
        this.title = title;
        this.message = message;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
