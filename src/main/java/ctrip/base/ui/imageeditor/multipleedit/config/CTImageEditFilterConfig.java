package ctrip.base.ui.imageeditor.multipleedit.config;

import java.io.Serializable;

/**
 * The filter function; its presence in the config turns the filter tab on.
 */
public class CTImageEditFilterConfig implements Serializable {
}
