/*
 * Stand-in for Flutter's method channel: how a native call's answer goes back to Dart (the app
 * runs no Dart code, so a caller supplies the Result).
 */
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
