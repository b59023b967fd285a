// Stand-in for React Native's JSException (the RN runtime is a host that is not rebuilt).
package com.facebook.react.devsupport;

public class JSException extends Exception {
    private final String stack;

    public JSException(String message, String stack) {
        super(message);
        this.stack = stack;
    }

    public String getStack() {
        return stack;
    }
}
