package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * The template an image was given, by its id.
 */
public class CTTemplateSelectedModel implements Serializable {
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
