package com.ctrip.implus.lib.network.model;

public class LocaleInfo {
}
