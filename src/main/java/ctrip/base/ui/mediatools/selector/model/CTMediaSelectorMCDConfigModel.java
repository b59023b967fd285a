package ctrip.base.ui.mediatools.selector.model;

import java.util.List;
import java.util.Set;

/**
 * The "AlbumOrder" mobile config of the selector.
 */
public class CTMediaSelectorMCDConfigModel {
    public Set<String> illegalAlbumsPaths;
    public Set<String> illegalPaths;
    public List<String> otherSupportImageMimeTypes;
    public boolean isOpenSystemAlbum;
    public boolean logErrorData;
    public boolean requestMediaLocationPermissions;
    public boolean simulationParamSystemAlbumFroDebug;
    public boolean isVideoLengthFromMetadata;
}
