/*
 * Built with a uid, a token and an account type; the ticket cookie name and the extra JSON are
 * optional and stay null unless their setters are called.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.sdkenum.AccountType;
import org.json.JSONObject;

/**
 * Who logs in to IM: uid, token (the ticket), account type, ticket cookie name and extra head fields.
 */
public class LoginInfo {
    private String uid;
    private String token;
    private AccountType accountType;
    private String ticketName;
    private JSONObject extension;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public JSONObject getExtension() {
        return extension;
    }

    public void setExtension(JSONObject extension) {
        this.extension = extension;
    }

    /**
     * There is no default constructor, so every LoginInfo starts with these three values, though
     * any of them may still be null because nothing checks them.
     */
    public LoginInfo(String uid, String token, AccountType accountType) {
        this.uid = uid;
        this.token = token;
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        // Leaves out the token and the extension, so printing or logging this object shows only
        // the uid, the account type and the ticket name.
        return "LoginInfo{uid=" + uid + ", accountType=" + accountType + ", ticketName=" + ticketName + "}";
    }
}
