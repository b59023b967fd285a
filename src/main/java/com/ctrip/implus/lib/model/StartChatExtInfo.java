package com.ctrip.implus.lib.model;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * What the server said when a chat was started: a status and a message to show.
 */
public class StartChatExtInfo implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static String serialStartChatExtInfo(StartChatExtInfo info) {
        return info == null ? "" : JSON.toJSONString(info);
    }
}
