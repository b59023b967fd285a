package com.ctrip.implus.lib.utils;

public class PackageManagerUtil {
}
