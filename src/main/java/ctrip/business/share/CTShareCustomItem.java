package ctrip.business.share;

import java.io.Serializable;

/**
 * A business's own entry on the share panel: its type, link, icon and title.
 */
public class CTShareCustomItem implements Serializable {
    public String customType = "";
    public String customLink = "";
    public String customIcon = "";
    public String customTitle = "";
}
