package ctrip.business.plugin.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ctrip.business.pic.picupload.CtripFileUploader;

/**
 * A page's image upload call: the images with their upload options, the log map and whether they
 * go up at the same time.
 */
public class UploadImageParams {
    public List<CtripFileUploader.ImageUploadOption> images;
    public HashMap<String, String> ubtMap;
    public boolean isConcurrent;

    public List<CtripFileUploader.ImageUploadOption> parseOptions() {
        return images != null ? images : new ArrayList<CtripFileUploader.ImageUploadOption>();
    }

    public CtripFileUploader.ExtraConfig parseExtraConfig() {
        CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
        config.ubtMap = ubtMap;
        config.isConcurrent = isConcurrent;
        return config;
    }
}
