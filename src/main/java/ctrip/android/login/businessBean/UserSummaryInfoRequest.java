package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * Asks the user summary service (95009701) for the member of a ticket.
 */
public class UserSummaryInfoRequest extends CtripBusinessBean {
    public String authToken = "";

    public UserSummaryInfoRequest() {
        setRealServiceCode("95009701");
    }
}
