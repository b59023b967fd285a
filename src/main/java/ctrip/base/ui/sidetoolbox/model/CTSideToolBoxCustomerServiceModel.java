/*
 * Carries one jump url through a getter and setter; it stays null until setJumpUrl is called.
 */
package ctrip.base.ui.sidetoolbox.model;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTSideToolBoxCustomerServiceModel {

    private String mJumpUrl;

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.mJumpUrl = jumpUrl;
    }
}
