package ctrip.business.share.content.bean;

import java.io.Serializable;

/**
 * A recent IM contact shown on the share panel.
 */
public class CTShareIMUserItem implements Serializable {
    public String imID;
    public String name;
    public String avatarUrl;
}
