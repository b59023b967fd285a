package ctrip.business.file.fileupload.model;

import java.util.List;
import java.util.Map;

/**
 * A page's file upload call: the files and the pass-through data its logs carry.
 */
public class CTFileUploadParams {
    public List<FileModel> files;
    public Map<String, String> ext;
}
