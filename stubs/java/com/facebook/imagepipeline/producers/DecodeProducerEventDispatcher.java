/*
 * Stand-in for the decode-error hook of the image pipeline build the app was made with (Maven
 * Central's Fresco has none): the loader registers one dispatcher that decode failures go to.
 */
package com.facebook.imagepipeline.producers;

public class DecodeProducerEventDispatcher {
    private static DecodeProducerEventDispatcher dispatcher;

    public static void setDecodeProducerEventDispatcher(DecodeProducerEventDispatcher eventDispatcher) {
        dispatcher = eventDispatcher;
    }

    public static void logDecodeError(Throwable t, String imageUri, String savePathStr) {
        if (dispatcher != null) {
            dispatcher.logDecodeErrorImp(t, imageUri, savePathStr);
        }
    }

    public void logDecodeErrorImp(Throwable t, String imageUri, String savePathStr) {
    }
}
