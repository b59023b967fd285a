package ctrip.base.ui.gallery;

import java.io.Serializable;

/**
 * Who posted a gallery image, shown in the gallery's header.
 */
public class GalleryUserInformation implements Serializable {
    public String userName;
    public String userIconUrl;
}
