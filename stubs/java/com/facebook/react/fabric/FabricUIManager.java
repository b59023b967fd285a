// Stand-in for React Native's FabricUIManager: keeps the mounted views by tag and runs UI blocks
// against them on the main thread (the RN runtime is a host that is not rebuilt).
package com.facebook.react.fabric;

import android.util.SparseArray;
import android.view.View;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.fabric.interop.UIBlock;

public class FabricUIManager {
    private final SparseArray<View> views = new SparseArray<>();

    public void addView(int reactTag, View view) {
        views.put(reactTag, view);
    }

    public void addUIBlock(final UIBlock block) {
        UiThreadUtil.runOnUiThread(() -> block.execute(views::get));
    }
}
