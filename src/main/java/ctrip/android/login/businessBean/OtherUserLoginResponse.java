package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
/**
 * The member login service's answer (95003001): result 0 with the member, else the error.
 */
public class OtherUserLoginResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public OtherUserInformationModel userModel;
    public ArrayList<KeyValueStringItemModel> extend = new ArrayList<>();
    public Object passwordPolicyModel;
}
