// Stand-in for React Native's UIViewOperationQueue: extra updates a shadow node hands to its view
// (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

import java.util.ArrayList;
import java.util.List;

public class UIViewOperationQueue {
    private final List<Object[]> extraUpdates = new ArrayList<>();

    public void enqueueUpdateExtraData(int reactTag, Object extraData) {
        extraUpdates.add(new Object[]{reactTag, extraData});
    }

    public List<Object[]> getExtraUpdates() {
        return extraUpdates;
    }
}
