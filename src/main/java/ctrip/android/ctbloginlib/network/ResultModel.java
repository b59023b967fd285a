/*
 * Carries the fields of an account result in one Serializable object: return code, message, token,
 * tickets, ids, bound contacts and system ids.
 */
package ctrip.android.ctbloginlib.network;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultModel implements Serializable {
    /**
     * 错误码
     */
    public int returnCode;
    /**
     * 错误信息
     */
    public String message;
    /**
     * token  身份标识
     */
    public String token;
    /**
     * 绑定手机号
     */
    public String bindMobilePhone;
    /**
     * 绑定邮箱
     */
    public String bindEmail;
    /**
     * B端登陆的账户名称
     */
    public String accountName;
    /**
     * bticket
     */
    public String bticket;
    /**
     * buid
     */
    public String buid;
    /**
     * orgid  团队id
     */
    public String orgid;
    /**
     * countryCode  国际代码
     */
    public String countryCode;
    /**
     * bexpirationTime   bticket有效期
     */
    public String bexpirationTime;
    /**
     * cuid
     */
    public String cuid;
    /**
     * cticket
     */
    public String cticket;
    /**
     * B端登陆所有的sysid列表
     */
    public ArrayList<String> sysid;

    /**
     * Each entry pairs a country code with a phone number.
     */
    public ArrayList<SecurityPhoneModel> securityPhones;

    /**
     * This class is also Serializable because Java serialization of the outer object walks into
     * this list and fails on any element that is not.
     */
    public static class SecurityPhoneModel implements Serializable {
        public String countryCode;
        public String phoneNumber;
    }
}
