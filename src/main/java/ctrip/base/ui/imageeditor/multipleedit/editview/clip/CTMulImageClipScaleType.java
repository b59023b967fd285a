package ctrip.base.ui.imageeditor.multipleedit.editview.clip;

/**
 * The crop shapes: free (any rectangle, the image's own shape) or a fixed width-to-height ratio.
 */
public enum CTMulImageClipScaleType {
    SCALE_ORIGIN("free", null, "自由"),
    SCALE_11("1:1", 1f, "1:1"),
    SCALE_34("3:4", 3f / 4f, "3:4"),
    SCALE_43("4:3", 4f / 3f, "4:3"),
    SCALE_916("9:16", 9f / 16f, "9:16"),
    SCALE_169("16:9", 16f / 9f, "16:9");

    private final String scaleType;
    private final Float aspectRatio;
    private final String title;

    CTMulImageClipScaleType(String scaleType, Float aspectRatio, String title) {
        this.scaleType = scaleType;
        this.aspectRatio = aspectRatio;
        this.title = title;
    }

    public String getScaleType() {
        return scaleType;
    }

    /** Width divided by height; null for a free crop. */
    public Float getAspectRatio() {
        return aspectRatio;
    }

    public String getTitle() {
        return title;
    }

    public static CTMulImageClipScaleType getCTMulImageClipScaleTypeByName(String name) {
        for (CTMulImageClipScaleType type : values()) {
            if (type.scaleType.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
