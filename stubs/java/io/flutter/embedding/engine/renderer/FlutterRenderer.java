// Stand-in for the Flutter engine's renderer: the last frame it drew (none, as no Dart code runs).
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {
    private Bitmap lastFrame;

    public Bitmap getBitmap() {
        return lastFrame;
    }
}
