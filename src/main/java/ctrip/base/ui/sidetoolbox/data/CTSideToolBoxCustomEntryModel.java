package ctrip.base.ui.sidetoolbox.data;

import ctrip.foundation.ProguardKeep;

/**
 * A custom entrance of the toolbox: title, icon url, jump url and the tag name it is traced under.
 */
@ProguardKeep
public class CTSideToolBoxCustomEntryModel {
    public String title;
    public String url;
    public String imgUrl;
    public String tagName;
}
