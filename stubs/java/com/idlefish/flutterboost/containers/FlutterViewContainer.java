// Stand-in for FlutterBoost, the Flutter page host: a page that shows a Flutter view.
package com.idlefish.flutterboost.containers;

import android.app.Activity;

import io.flutter.embedding.android.FlutterView;

public interface FlutterViewContainer {
    FlutterView getFlutterView();

    Activity getContextActivity();
}
