package ctrip.business.pic.edit.data;

import java.io.Serializable;

/**
 * One image given to the image editor: the original, and the edited copy once there is one.
 */
public class CTImageEditImageModel implements Serializable {
    private String orgImagePath;
    private String editImagePath;

    public String getOrgImagePath() {
        return orgImagePath;
    }

    public void setOrgImagePath(String orgImagePath) {
        this.orgImagePath = orgImagePath;
    }

    public String getEditImagePath() {
        return editImagePath;
    }

    public void setEditImagePath(String editImagePath) {
        this.editImagePath = editImagePath;
    }
}
