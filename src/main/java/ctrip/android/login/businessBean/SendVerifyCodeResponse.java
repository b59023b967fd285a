/*
 * Has the same shape as the SMS login code reply: result, message, and the maximum and remaining
 * send counts.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The verification code service's answer (95008501).
 */
public class SendVerifyCodeResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public int maxSendTimes;
    public int leftSendTimes;
}
