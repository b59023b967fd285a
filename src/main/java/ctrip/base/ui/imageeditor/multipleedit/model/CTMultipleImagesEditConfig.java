package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * What the multiple-image editor offers for a set of picked images.
 */
public class CTMultipleImagesEditConfig implements Serializable {
}
