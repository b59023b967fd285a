// Stand-in for the Weibo open SDK (not served by Maven Central): the text of a Weibo share.
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class TextObject implements Serializable {
    public String text;
}
