/*
 * Holds a system notice as six separate fields and converts them to and from three forms. It is
 * built from a JSON string through fastjson, written out as a JSON string with keys title, action,
 * ext, isPresent, see and sid, and carried through a Parcel. Values are stored already split out,
 * and only ext is parsed again, by getVisible. The Parcel writer and the Parcel constructor must
 * keep the same field order.
 */
package com.ctrip.implus.lib.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.utils.ParcelUtils;

public class CustomSystemMessage extends MessageContent {

    // 标题
    private String title;
    private String action;
    // 扩展字段
    private String ext;
    // 是否展示
    private boolean isPresent;
    private String see;
    private String sid;

    public CustomSystemMessage() {

    }

    /**
     * This four-argument factory leaves see and sid null.
     */
    public static CustomSystemMessage obtain(String title, String action, String ext, boolean isPresent) {
        return new CustomSystemMessage(title, action, ext, isPresent, null, null);
    }

    public static MessageContent obtainMessageContent(String value) {
        // Builds the object from JSON with fastjson's bean mapping, which uses the no-argument
        // constructor and the setters.
        return JSON.parseObject(value, CustomSystemMessage.class);
    }

    public String getAction() {
        return action;
    }

    public String getExt() {
        return ext;
    }

    public String getSee() {
        return see;
    }

    public String getSid() { return sid; }

    public String getTitle() {
        return title;
    }

    /**
     * Parses ext with fastjson on each call and returns its visibleRule, or -1 when ext is empty
     * or has no such key. For example, ext {"visibleRule":2} gives 2. There is no try/catch here,
     * so a parse exception from ext that is not JSON reaches the caller.
     */
    public int getVisible() {
        int visible = -1;
        if (TextUtils.isEmpty(ext)) return visible;
        JSONObject jsonObject = JSON.parseObject(ext);
        if (jsonObject != null && jsonObject.containsKey("visibleRule")) {
            visible = jsonObject.getIntValue("visibleRule");
        }
        return visible;
    }

    public boolean isPresent() {
        return isPresent;
    }

    @Override
    public String serialMessageContent() {
        // Puts all six fields in one object. isPresent is stored here as a JSON boolean, while the
        // Parcel form carries it as an int.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("action", action);
        jsonObject.put("ext", ext);
        jsonObject.put("isPresent", isPresent);
        jsonObject.put("see", see);
        jsonObject.put("sid", sid);
        return jsonObject.toJSONString();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setIsPresent(boolean isPresent) {
        this.isPresent = isPresent;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public void setSid(String sid) { this.sid = sid; }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Parcelable.Creator<CustomSystemMessage> CREATOR = new Parcelable.Creator<CustomSystemMessage>() {
        public CustomSystemMessage createFromParcel(Parcel source) {
            return new CustomSystemMessage(source);
        }

        public CustomSystemMessage[] newArray(int size) {
            return new CustomSystemMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, action);
        ParcelUtils.writeToParcel(dest, ext);
        // The boolean travels as int 1 or 0, and the Parcel constructor maps only 1 back to true.
        ParcelUtils.writeToParcel(dest, isPresent ? 1 : 0);
        ParcelUtils.writeToParcel(dest, see);
        ParcelUtils.writeToParcel(dest, sid);
    }

    private CustomSystemMessage(String title, String action, String ext, boolean isPresent, String see, String sid) {
        this.title = title;
        this.action = action;
        this.ext = ext;
        this.isPresent = isPresent;
        this.see = see;
        this.sid = sid;
    }

    public static CustomSystemMessage obtain(String title, String action, String ext, boolean isPresent, String see, String sid) {
        return new CustomSystemMessage(title, action, ext, isPresent, see, sid);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Reordering either side shifts
     * every later value into the wrong field.
     */
    public CustomSystemMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setAction(ParcelUtils.readFromParcel(in));
        setExt(ParcelUtils.readFromParcel(in));
        isPresent = ParcelUtils.readIntFromParcel(in) == 1;
        setSee(ParcelUtils.readFromParcel(in));
        setSid(ParcelUtils.readFromParcel(in));
    }
}
