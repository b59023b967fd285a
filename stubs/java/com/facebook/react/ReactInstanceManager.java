// Stand-in for React Native's ReactInstanceManager with the platform's instance info (the RN
// runtime is a host that is not rebuilt).
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

import ctrip.crn.instance.CRNInstanceInfo;

public class ReactInstanceManager {
    private final ReactContext currentReactContext;
    private final CRNInstanceInfo crnInstanceInfo;

    public ReactInstanceManager(ReactContext currentReactContext, CRNInstanceInfo crnInstanceInfo) {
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
