package ctrip.business.share.content.bean;

import java.io.Serializable;

/**
 * A share template on the panel: its type, cover, title and the link it opens.
 */
public class CTShareTemplateItem implements Serializable {
    public String templateType;
    public String templateTitle;
    public String templateCoverUrl;
    public String templateLinkUrl;
}
