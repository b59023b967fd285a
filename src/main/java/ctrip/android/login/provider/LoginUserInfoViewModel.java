/*
 * Serializable holder of the member's profile. Every string field starts as "" and the icon list
 * starts empty, so a newly built model reads empty rather than null.
 */
package ctrip.android.login.provider;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;

/**
 * The signed-in member as the login screens and the CRN user plugin fill it in.
 */
public class LoginUserInfoViewModel implements Serializable {
    public String userID = "";
    public String userName = "";
    public String nickName = "";
    public String mobilephone = "";
    public String bindedMobilePhone = "";
    public String telephone = "";
    public int gender;
    public String address = "";
    public String postCode = "";
    public String birthday = "";
    public String email = "";
    public int experience;
    public int vipGrade;
    public String vipGradeRemark = "";
    public String signUpdate = "";
    /**
     * authentication carries the ticket, and GetMemberTaskByIdRequest sends it as its ticket
     * field.
     */
    public String authentication = "";
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<>();
}
