/*
 * Holds a result code, its message and the member model; the model stays null until set.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The user summary service's answer (95009701).
 */
public class UserSummaryInfoResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public UserSummaryInfoModel userModel;
}
