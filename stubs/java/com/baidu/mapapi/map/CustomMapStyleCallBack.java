// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi.map;

public interface CustomMapStyleCallBack {
    boolean onPreLoadLastCustomMapStyle(String stylePath);

    boolean onCustomMapStyleLoadSuccess(boolean status, String stylePath);

    boolean onCustomMapStyleLoadFailed(int status, String message, String stylePath);
}
