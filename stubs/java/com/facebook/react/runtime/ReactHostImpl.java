// Stand-in for React Native's ReactHostImpl with the platform's instance info (the RN runtime is a
// host that is not rebuilt).
package com.facebook.react.runtime;

import com.facebook.react.bridge.ReactContext;

import ctrip.crn.instance.CRNInstanceInfo;

public class ReactHostImpl {
    private final ReactContext currentReactContext;
    private final CRNInstanceInfo crnInstanceInfo;

    public ReactHostImpl(ReactContext currentReactContext, CRNInstanceInfo crnInstanceInfo) {
        this.currentReactContext = currentReactContext;
        this.crnInstanceInfo = crnInstanceInfo;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public CRNInstanceInfo getCRNInstanceInfo() {
        return crnInstanceInfo;
    }
}
