package com.ctrip.implus.lib.sdkenum;

public class JobInfoType {
}
