/*
 * The per-file results of an upload call.
 */
package ctrip.business.file.fileupload.model;

import java.util.List;

public class CTFileUploadResultModel {
    public List<ResultFileModel> files;
}
