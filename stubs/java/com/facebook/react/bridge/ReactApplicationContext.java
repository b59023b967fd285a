// Stand-in for React Native's ReactApplicationContext (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
