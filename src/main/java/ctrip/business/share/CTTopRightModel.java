package ctrip.business.share;

import java.io.Serializable;

/**
 * The report link at the panel's top right, shown when needShow is 1.
 */
public class CTTopRightModel implements Serializable {
    public int needShow;
    public String title;
    public String url;
}
