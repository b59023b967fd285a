/*
 * Describes an image message that can point at local files (imagePath, thumbPath), at remote
 * addresses (imageUrl, thumbUrl), or at both once setters fill in the missing side. It also holds
 * the thumbnail size, an isFull flag and an ext string. The two factories start the unused side as
 * empty strings, and JSON input goes through fastjson's bean mapping. Output comes in two JSON
 * shapes: the general one and a renamed one for AI messages. A Parcel carries all eight fields in
 * one fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.ctrip.implus.lib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.utils.ParcelUtils;

public class ImageMessage extends MessageContent {

    private String imageUrl;
    private String imagePath;
    private String thumbUrl;
    private String thumbPath;
    private int thumbWidth;
    private int thumbHeight;
    private boolean isFull;
    private String ext;

    public ImageMessage() {

    }

    /**
     * Builds a local image: the paths are set, both URLs are "" rather than null, and isFull is
     * false.
     */
    public static ImageMessage obtainLocalImage(String imagePath, String thumbPath, int thumbWidth, int thumbHeight, String ext) {
        return new ImageMessage(imagePath, thumbPath, "", "", thumbWidth, thumbHeight, false, ext);
    }

    public static MessageContent obtainMessageContent(String value) {
        return JSON.parseObject(value, ImageMessage.class);
    }

    /**
     * Builds a remote image: the URLs are set, both paths are "", and isFull is false.
     */
    public static ImageMessage obtainRemoteImage(String imageUrl, String thumbUrl, int thumbWidth, int thumbHeight, String ext) {
        return new ImageMessage("", "", imageUrl, thumbUrl, thumbWidth, thumbHeight, false, ext);
    }

    public String getExt() {
        return ext;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public boolean isFull() {
        return isFull;
    }

    @Override
    public String serialMessageContent() {
        // Keys equal the field names. For a local image with a 200x150 thumbnail, the output holds
        // imageUrl "" and thumbUrl "", the two paths, thumbWidth 200, thumbHeight 150 and isFull
        // false.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("thumbUrl", thumbUrl);
        jsonObject.put("imageUrl", imageUrl);
        jsonObject.put("thumbPath", thumbPath);
        jsonObject.put("imagePath", imagePath);
        jsonObject.put("thumbWidth", thumbWidth);
        jsonObject.put("thumbHeight", thumbHeight);
        jsonObject.put("isFull", isFull);
        jsonObject.put("ext", ext);
        return jsonObject.toJSONString();
    }

    /**
     * Carries the same data as serialMessageContent, but adds "btype" fixed to "1", puts imageUrl
     * under "url" and puts the thumbnail size under "width" and "height". The 200x150 example
     * gives width 200 and height 150. Only the thumbnail size is sent, because no full-image size
     * is stored.
     */
    public String serializeMessageContentForAIMessage() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("btype", "1");
        jsonObject.put("thumbUrl", thumbUrl);
        jsonObject.put("url", imageUrl);
        jsonObject.put("thumbPath", thumbPath);
        jsonObject.put("imagePath", imagePath);
        jsonObject.put("width", thumbWidth);
        jsonObject.put("height", thumbHeight);
        jsonObject.put("isFull", isFull);
        jsonObject.put("ext", ext);
        return jsonObject.toJSONString();
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order imageUrl, thumbUrl, thumbPath, imagePath, thumbWidth, thumbHeight, isFull,
        // ext must match ImageMessage(Parcel). isFull travels as int 1 or 0.
        ParcelUtils.writeToParcel(dest, imageUrl);
        ParcelUtils.writeToParcel(dest, thumbUrl);
        ParcelUtils.writeToParcel(dest, thumbPath);
        ParcelUtils.writeToParcel(dest, imagePath);
        ParcelUtils.writeToParcel(dest, thumbWidth);
        ParcelUtils.writeToParcel(dest, thumbHeight);
        ParcelUtils.writeToParcel(dest, isFull ? 1 : 0);
        ParcelUtils.writeToParcel(dest, ext);
    }

    /**
     * Takes the paths first and then the URLs, unlike the field and Parcel order, so the factories
     * must pass arguments in exactly this order. isFull is a boxed Boolean that is unboxed on
     * assignment, so passing null throws NullPointerException.
     */
    private ImageMessage(String imagePath, String thumbPath, String imageUrl, String thumbUrl, int thumbWidth, int thumbHeight, Boolean isFull, String ext) {
        this.imagePath = imagePath;
        this.thumbPath = thumbPath;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.isFull = isFull;
        this.ext = ext;
    }

    public ImageMessage(Parcel in) {
        setImageUrl(ParcelUtils.readFromParcel(in));
        setThumbUrl(ParcelUtils.readFromParcel(in));
        setThumbPath(ParcelUtils.readFromParcel(in));
        setImagePath(ParcelUtils.readFromParcel(in));
        setThumbWidth(ParcelUtils.readIntFromParcel(in));
        setThumbHeight(ParcelUtils.readIntFromParcel(in));
        // Any int other than 1 reads back as false.
        isFull = ParcelUtils.readIntFromParcel(in) == 1;
        setExt(ParcelUtils.readFromParcel(in));
    }
}
