// Stand-in for React Native's UIBlockViewResolver (the RN runtime is a host that is not rebuilt).
package com.facebook.react.fabric.interop;

import android.view.View;

public interface UIBlockViewResolver {
    View resolveView(int reactTag);
}
