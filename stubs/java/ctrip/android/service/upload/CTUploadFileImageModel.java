// Stand-in for the travel platform's upload service client: what is uploaded (file name, upload
// channel, and the screenshot when there is one).
package ctrip.android.service.upload;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

public class CTUploadFileImageModel {
    public String filename = "";
    public String channel = "";
    @JSONField(serialize = false, deserialize = false)
    public transient Bitmap bitmap;
}
