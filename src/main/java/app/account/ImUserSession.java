/*
 * Holds the signed-in user's account, key, token, account type and extra JSON in one process-wide
 * object, created lazily through double-checked locking. Setters store values as given, except the
 * account, which is lowercased. reset restores the defaults. The fields are plain and
 * unsynchronised.
 */
package app.account;

import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.utils.StringUtils;

import org.json.JSONObject;

public class ImUserSession {
    /**
     * Not volatile, unlike the ImChannelManager instance field.
     */
    private static ImUserSession instance = null;

    private String userAccount;
    private String userKey;
    private String userToken;
    /**
     * Defaults to type C, and reset restores that default.
     */
    private AccountType accountType = AccountType.C;
    private JSONObject extraJson;

    public static ImUserSession getInstance() {
        if (instance == null) {
            synchronized (ImUserSession.class) {
                if (instance == null) {
                    instance = new ImUserSession();
                }
            }
        }
        return instance;
    }

    private ImUserSession() {
    }

    public void reset() {
        // Before any setter runs, the string fields are null; after reset they are empty strings,
        // so callers may see either.
        userAccount = "";
        userKey = "";
        userToken = "";
        accountType = AccountType.C;
        extraJson = null;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        // Stored lowercased, so setting "ABC" makes getUserAccount return "abc".
        this.userAccount = StringUtils.toLowerCase(userAccount);
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }
}
