package com.ctrip.implus.kit.location;

/**
 * The map a location page shows.
 */
public enum MapType {
    Baidu
}
