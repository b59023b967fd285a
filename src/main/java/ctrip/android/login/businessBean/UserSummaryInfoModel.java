/*
 * Holds the same profile fields as OtherUserInformationModel, field for field, for the summary
 * reply. Strings default to empty, numbers to 0 and the icon list to an empty list, so an unset
 * field reads as blank rather than null.
 */
package ctrip.android.login.businessBean;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
/**
 * A member as the user summary service (95009701) answers it.
 */
public class UserSummaryInfoModel extends CtripBusinessBean {
    public String userID = "";
    public String userName = "";
    public String nickname = "";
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
    public String authentication = "";
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<>();
}
