/*
 * One option as a pair of code and value strings; ConfigOptionItem keeps a list of these in
 * venOptionList.
 */
package com.ctrip.implus.lib.model;

public class ConfigOptionDetail {
    private String optionCode;
    private String optionValue;

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
