package com.ctrip.implus.lib.network.model;

public interface FastReplyGroup {
}
