package com.ctrip.implus.lib.model;

import java.util.List;

/**
 * The vendor's option config: the agent's own options and those per service type.
 */
public class ConfigOptionInfo {
    private ConfigOptionItem agentOption;
    private List<ConfigOptionItem> serviceTypeOptions;

    public ConfigOptionItem getAgentOption() {
        return agentOption;
    }

    public void setAgentOption(ConfigOptionItem agentOption) {
        this.agentOption = agentOption;
    }

    public List<ConfigOptionItem> getServiceTypeOptions() {
        return serviceTypeOptions;
    }

    public void setServiceTypeOptions(List<ConfigOptionItem> serviceTypeOptions) {
        this.serviceTypeOptions = serviceTypeOptions;
    }
}
