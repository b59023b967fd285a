// Stand-in for FlutterBoost, the Flutter page host: this app shows no Flutter pages, so there is
// never a Flutter container on top.
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.containers.FlutterViewContainer;

public class FlutterBoost {
    private static final FlutterBoost instance = new FlutterBoost();

    public static FlutterBoost instance() {
        return instance;
    }

    /** The Flutter container on top of the app's pages, or null when none is. */
    public FlutterViewContainer getTopContainer() {
        return null;
    }
}
