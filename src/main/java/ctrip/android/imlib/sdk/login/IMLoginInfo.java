/*
 * Holds the credentials and profile used to log in to IM. The two-argument constructor stores a
 * lowercased account for login and keeps the caller's raw string as uidForDB. Parcelable support
 * writes and reads six strings in one fixed order. valid reports whether both account and token
 * are present.
 */
package ctrip.android.imlib.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.io.Serializable;

/**
 * 登录IM相关的用户信息
 */
public class IMLoginInfo implements Parcelable,Serializable{
    private IMLogger logger = IMLogger.getLogger(IMLoginInfo.class);
    private String account;//登陆用的账号(已经小写)
    private String uidForDB;//原始账号，直接用于db(未清洗)
    private String token;//密码
    private String appKey;//用户的appkey
    private String avatar;//用户的头像url
    private String nickName;//用户的昵称

    /**
     * Lowercases again on each read, because an instance rebuilt from a Parcel stores the account
     * exactly as read. Example: "UserA" gives "usera" here, while getUidForDB still returns
     * "UserA".
     */
    public String getAccount() {
        return StringUtil.toLowerCase(account);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public String getUidForDB() {
        return uidForDB;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 账号和token是否非空
     * @return 账号和token都非空时为true
     */
    public boolean valid(){
        // The account is logged as is, but for the token only its emptiness is logged.
        logger.d("account = "+account +" ，token empty = "+TextUtils.isEmpty(token));
        boolean valid = !(TextUtils.isEmpty(account) || TextUtils.isEmpty(token));
        logger.d("valid logininfo and result = "+valid);
        return valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in IMLoginInfo(Parcel): account, token,
        // appKey, avatar, nickName, uidForDB.
        dest.writeString(account);
        dest.writeString(token);
        dest.writeString(appKey);
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(uidForDB);
    }

    public IMLoginInfo(String account, String token) {
        // Null is kept as null, since toLowerCase is only applied to a non-null account; uidForDB
        // always keeps the original casing.
        this.account = account == null ? null : StringUtil.toLowerCase(account);
        this.uidForDB = account;
        this.token = token;
    }

    public IMLoginInfo(String account, String token, String appKey) {
        // Chains to the two-argument constructor so the same lowercasing and uidForDB rules apply
        // before appKey is set.
        this(account, token);
        this.appKey = appKey;
    }


    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected IMLoginInfo(Parcel in) {
        // The account is not lowercased on this path; getAccount makes up for that when it is
        // read.
        account = in.readString();
        token = in.readString();
        appKey = in.readString();
        avatar = in.readString();
        nickName = in.readString();
        uidForDB = in.readString();
    }

    public static final Creator<IMLoginInfo> CREATOR = new Creator<IMLoginInfo>() {
        @Override
        public IMLoginInfo createFromParcel(Parcel in) {
            return new IMLoginInfo(in);
        }

        @Override
        public IMLoginInfo[] newArray(int size) {
            return new IMLoginInfo[size];
        }
    };
}
