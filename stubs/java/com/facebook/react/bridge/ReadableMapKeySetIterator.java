// Stand-in for React Native's ReadableMapKeySetIterator (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
