/*
 * Groups the code and value pairs that belong to one owner, named by ownerCode. ConfigOptionInfo
 * holds one item for the agent and a list for service types; both fields are null until set.
 */
package com.ctrip.implus.lib.model;

import java.util.List;

public class ConfigOptionItem {
    private String ownerCode;
    private List<ConfigOptionDetail> venOptionList;

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public List<ConfigOptionDetail> getVenOptionList() {
        return venOptionList;
    }

    public void setVenOptionList(List<ConfigOptionDetail> venOptionList) {
        this.venOptionList = venOptionList;
    }
}
