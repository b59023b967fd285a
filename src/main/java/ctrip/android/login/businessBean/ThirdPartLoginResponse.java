package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The third-party auto login service's answer (95009101).
 */
public class ThirdPartLoginResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String ticket = "";
}
