// Stand-in for React Native's dev-support StackFrame (the RN runtime is a host that is not rebuilt).
package com.facebook.react.devsupport.interfaces;

public interface StackFrame {
    String getFile();

    String getMethod();

    int getLine();

    int getColumn();
}
