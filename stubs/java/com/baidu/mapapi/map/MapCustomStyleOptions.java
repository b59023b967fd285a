// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi.map;

public final class MapCustomStyleOptions {
    private String customStyleId;
    private String localCustomStylePath;

    public MapCustomStyleOptions customStyleId(String id) {
        this.customStyleId = id;
        return this;
    }

    public MapCustomStyleOptions localCustomStylePath(String path) {
        this.localCustomStylePath = path;
        return this;
    }

    public String getCustomMapStyleId() {
        return customStyleId;
    }

    public String getLocalCustomStyleFilePath() {
        return localCustomStylePath;
    }
}
