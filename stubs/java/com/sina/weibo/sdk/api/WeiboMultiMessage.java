// Stand-in for the Weibo open SDK (not served by Maven Central): one Weibo share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public MultiImageObject multiImageObject;
    public SuperGroupObject superGroupObject;
}
