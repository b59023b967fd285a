/*
 * Holds an authentication token with alias, secret and label strings and decides whether they are
 * enough to use.
 */
package model;

import android.text.TextUtils;

public class AuthInfo {
    private String token;
    private String alias;
    private String secret;
    private String label;

    @Override
    public String toString() {
        // Label is left out, and a null field prints as "null", e.g. "t|null|s".
        return this.token + "|" + this.alias + "|" + this.secret;
    }

    public boolean isValid() {
        // Needs a non-empty token plus a non-empty secret or alias; for example, token "t" with an
        // empty secret and alias "a" is valid, and label is ignored.
        if ((!TextUtils.isEmpty(secret) || !TextUtils.isEmpty(alias)) && !TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    public String getAlias() {
        return alias;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    public String getLabel() {
        return label;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
