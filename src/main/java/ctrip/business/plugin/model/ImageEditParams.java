package ctrip.business.plugin.model;

/**
 * The image a page asks to edit, with the business fields its logs carry.
 */
public class ImageEditParams {
    public String originImagePath;
    public String biztype;
    public String source;
    public String ext;
}
