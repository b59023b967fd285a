/*
 * Wraps one raw JSON string and gets every other value by parsing that string again with org.json
 * on each getter call, so nothing parsed is cached and setContent changes all results at once. The
 * string is also the serialized form and the only value sent through a Parcel, so it passes
 * through both unchanged. Getters log parse errors and return a per-method default instead of
 * throwing.
 */
package com.ctrip.implus.lib.model.message;

import android.common.lib.logcat.L;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ctrip.implus.lib.utils.ParcelUtils;

import org.json.JSONObject;

public class CustomMessage extends MessageContent {

    /**
     * Raw JSON text. It may be null or empty, and every getter checks for that before parsing and
     * returns its default.
     */
    private String content;

    public CustomMessage() {

    }

    public static CustomMessage obtain(String value) {
        return new CustomMessage(value);
    }

    public static MessageContent obtainMessageContent(String value) {
        return obtain(value);
    }

    /**
     * Returns "" when content is empty, when the JSON fails to parse, or when there is no "action"
     * key.
     */
    public String getActionCode() {
        String action = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                action = jsonObject.optString("action", "");
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
        return action;
    }

    /**
     * True when the nested "ext" object has "toCardHide" or "fromCardHide" equal to "1". For
     * example, ext {"toCardHide":"0","fromCardHide":"1"} gives true. A missing ext, empty content
     * or a parse error gives false.
     */
    public boolean getCardHide() {
        boolean isCardHide = false;
        if (TextUtils.isEmpty(content)) return isCardHide;

        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject extObject = jsonObject.optJSONObject("ext");
            if (extObject != null) {
                if (extObject.optString("toCardHide", "-1").equals("1") || extObject.optString("fromCardHide", "-1").equals("1")) {
                    isCardHide = true;
                }
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return isCardHide;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the "bSee" value. It is null for empty content or a parse error, but "" when the
     * JSON parses and the key is missing, so callers must handle both.
     */
    public String getSee() {
        String see = null;
        if (TextUtils.isEmpty(content)) {
            return see;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                see = jsonObject.optString("bSee", "");
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
        return see;
    }

    /**
     * Follows the same pattern as getSee for "sid": null when empty or unparseable, and "" when
     * the key is absent.
     */
    public String getSid() {
        String sid = null;
        if (TextUtils.isEmpty(content)) {
            return sid;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                sid = jsonObject.optString("sid", "");
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
        return sid;
    }

    /**
     * Reads ext.visibleRule. The value -1 covers every failure case: empty content, no ext object,
     * no key, or a parse error.
     */
    public int getVisible() {
        int visible = -1;
        if (TextUtils.isEmpty(content)) return visible;

        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject extObject = jsonObject.optJSONObject("ext");
            if (extObject != null) {
                visible = extObject.optInt("visibleRule", -1);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return visible;
    }

    /**
     * The default depends on the case. Empty content gives false, while valid JSON without
     * "isPresent" and JSON that fails to parse both give true.
     */
    public boolean isPresent() {
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return jsonObject.optBoolean("isPresent", true);
            } catch (Exception e) {
                L.e(e.getMessage());
                return true;
            }
        }
    }

    @Override
    public String serialMessageContent() {
        // Returns the stored text as it is, so a CustomMessage rebuilt from it with obtain has
        // identical content.
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static final Parcelable.Creator<CustomMessage> CREATOR = new Parcelable.Creator<CustomMessage>() {
        public CustomMessage createFromParcel(Parcel source) {
            return new CustomMessage(source);
        }

        public CustomMessage[] newArray(int size) {
            return new CustomMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only content is written, and CustomMessage(Parcel) reads exactly one string back.
        ParcelUtils.writeToParcel(dest, content);
    }

    private CustomMessage(String content) {
        this.content = content;
    }

    public CustomMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
    }
}
