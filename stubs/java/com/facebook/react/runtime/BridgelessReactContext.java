// Stand-in for React Native's BridgelessReactContext with the platform's bundle-resource access
// (the RN runtime is a host that is not rebuilt).
package com.facebook.react.runtime;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.fabric.FabricUIManager;

import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

public class BridgelessReactContext extends ReactApplicationContext {
    private final FabricUIManager fabricUIManager = new FabricUIManager();
    private final Map<String, byte[]> bundleResources = new HashMap<>();

    public BridgelessReactContext(Context context) {
        super(context);
    }

    public FabricUIManager getFabricUIManager() {
        return fabricUIManager;
    }

    public void putResourceToCRNBundle(String key, byte[] data) {
        bundleResources.put(key, data);
    }

    public List<String> getAllResourceKeyFromCRNBundle() {
        return new ArrayList<>(bundleResources.keySet());
    }

    public byte[] getResourceFromCRNBundle(String key) {
        return bundleResources.get(key);
    }
}
