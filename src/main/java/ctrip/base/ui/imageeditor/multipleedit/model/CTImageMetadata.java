package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * When a picked image was taken and last changed, in milliseconds.
 */
public class CTImageMetadata implements Serializable {
    public long creationDate;
    public long modificationDate;
}
