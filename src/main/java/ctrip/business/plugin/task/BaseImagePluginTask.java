package ctrip.business.plugin.task;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.pic.picupload.PreviewImageParam;
import ctrip.foundation.util.FileUtil;

/**
 * The image calls the page plugins share: preview links for uploaded images and an image file as
 * Base64.
 */
public class BaseImagePluginTask {

    /**
     * The preview links of {"channel", "auth", "urls"}; empty for missing or unreadable input.
     */
    public static JSONArray combinePreviewImageUrl(String paramsJson) {
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(paramsJson)) {
            return array;
        }
        try {
            PreviewImageParam param = JSON.parseObject(paramsJson, PreviewImageParam.class);
            ArrayList<String> urls = CtripFileUploader.combinePreviewImageUrl(param);
            for (String url : urls) {
                array.put(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * {"imageBase64": the file's bytes in Base64}, with an empty value when the file can't be read.
     */
    public static JSONObject getImageToBase64JSONObject(String filePath) {
        JSONObject json = new JSONObject();
        String base64 = "";
        if (!TextUtils.isEmpty(filePath)) {
            byte[] data = FileUtil.readBinaryFromFile(filePath);
            if (data != null) {
                base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            }
        }
        try {
            json.put("imageBase64", base64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
