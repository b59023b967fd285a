package com.ctrip.implus.lib;

public class FastReplyGroupApi {
}
