package ctrip.base.ui.mediatools.selector.model;

import java.util.List;
import java.util.Set;

/**
 * The media selector's switches from the "AlbumOrder" mobile config.
 */
public class CTMediaSelectorMCDConfigModel {
    /** Albums whose cover path contains one of these are not listed. */
    public Set<String> illegalAlbumsPaths;
    /** Media whose path contains one of these are not listed. */
    public Set<String> illegalPaths;
    /** Image MIME types shown besides the usual ones. */
    public List<String> otherSupportImageMimeTypes;
    public boolean isOpenSystemAlbum;
    public boolean logErrorData;
    public boolean requestMediaLocationPermissions;
    public boolean simulationParamSystemAlbumFroDebug;
    public boolean isVideoLengthFromMetadata;
}
