// Stand-in for the travel platform's SOTP library: the token of a started SOTP task.
package ctrip.android.basebusiness.sotp.models;

public class SenderResultModel {
    private String token = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
