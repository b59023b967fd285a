// Stand-in for the Weibo open SDK (not served by Maven Central): the super-topic of a Weibo share.
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class SuperGroupObject implements Serializable {
    public String sgName;
    public String secName;
    public String sgExtParam;
}
