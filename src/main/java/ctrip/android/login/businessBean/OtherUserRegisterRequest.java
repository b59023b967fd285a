/*
 * Holds the registration fields: mobile, email, password and verification code, all empty strings
 * by default.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * A registration by mobile and password (95003101).
 */
public class OtherUserRegisterRequest extends CtripBusinessBean {
    public String mobilephone = "";
    public String email = "";
    public String password = "";
    public String verifyCode = "";

    public OtherUserRegisterRequest() {
        // Tags every new request with its service code, so callers need not set it.
        setRealServiceCode("95003101");
    }
}
