package com.ctrip.implus.lib.utils;

public class ThreadPoolHandler {
}
