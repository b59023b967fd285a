package com.ctrip.implus.kit.view.widget.emoji;

import com.ctrip.implus.kit.utils.URLUtils;

/**
 * One animated expression of a package (type): sent by name with its description, shown from
 * the package's unzipped folder, or from the server while that is not there.
 */
public class GifEmotionItemInfo {
    private String name;
    private String des;
    private String type;

    public GifEmotionItemInfo(String name, String des, String type) {
        this.name = name;
        this.des = des;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getType() {
        return type;
    }

    public String getGifPath() {
        return EmoUtils.getEmotionPath(name, type);
    }

    public String getCoverPath() {
        return EmoUtils.getEmotionCoverPath(name, type);
    }

    public String getGifUrl() {
        return URLUtils.getBaseURL() + "/emotion/" + type + "/" + name + ".gif";
    }
}
