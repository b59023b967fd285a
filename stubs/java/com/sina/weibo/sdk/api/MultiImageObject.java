// Stand-in for the Weibo open SDK (not served by Maven Central): the images of a Weibo share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiImageObject implements Serializable {
    public ArrayList<Uri> imageList;
}
