// Stand-in for the Flutter engine: the app runs no Dart code; an engine only holds its renderer.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterEngine {
    private final FlutterRenderer renderer = new FlutterRenderer();

    public FlutterRenderer getRenderer() {
        return renderer;
    }
}
