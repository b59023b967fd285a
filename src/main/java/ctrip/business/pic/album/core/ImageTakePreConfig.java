package ctrip.business.pic.album.core;

import java.io.Serializable;

/**
 * The photo-taking presets a page passes with its album call; kept as given.
 */
public class ImageTakePreConfig implements Serializable {
}
