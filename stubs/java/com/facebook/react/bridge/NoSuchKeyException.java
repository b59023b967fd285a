// Stand-in for React Native's NoSuchKeyException (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
