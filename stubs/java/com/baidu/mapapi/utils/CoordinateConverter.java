// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing, keeps what the code sets.
package com.baidu.mapapi.utils;

public class CoordinateConverter {
}
