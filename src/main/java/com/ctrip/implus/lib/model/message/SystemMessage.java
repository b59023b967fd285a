package com.ctrip.implus.lib.model.message;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.sdkenum.SystemMessageType;

public class SystemMessage extends MessageContent {
    private String content;
    private SystemMessageType type;
    private String ext;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SystemMessageType getType() {
        return type;
    }

    public void setType(SystemMessageType type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public SystemMessage() {
    }

    public static SystemMessage obtain(String content, SystemMessageType type) {
        SystemMessage message = new SystemMessage();
        message.setContent(content);
        message.setType(type);
        return message;
    }

    public static MessageContent obtainMessageContent(String value) {
        return JSON.parseObject(value, SystemMessage.class);
    }

    @Override
    public String serialMessageContent() {
        return JSON.toJSONString(this);
    }
}
