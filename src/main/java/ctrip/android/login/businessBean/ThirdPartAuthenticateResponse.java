package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
/**
 * The third-party authentication service's answer (95009601): result 0 when the third account is bound to a member.
 */
public class ThirdPartAuthenticateResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String openID = "";
    public String accessToken = "";
    public String uID = "";
    public String bindedMobilePhone = "";
    public String bindedEmail = "";
    public ArrayList<KeyValueStringItemModel> extension = new ArrayList<>();
}
