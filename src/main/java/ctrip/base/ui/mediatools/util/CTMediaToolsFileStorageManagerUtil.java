package ctrip.base.ui.mediatools.util;

import java.io.File;

import ctrip.foundation.filestorage.inner.CTFileStorageUtil;

public class CTMediaToolsFileStorageManagerUtil {

    /**
     * 获取临时媒体文件路径
     */
    public static String getTempMediaPath() {
        // Ends with a separator, so callers append a name directly.
        return CTFileStorageUtil.INSTANCE.getMediaPath() + File.separator + "mediatools" + File.separator;
    }
}
