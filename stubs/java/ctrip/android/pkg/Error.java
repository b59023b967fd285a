// Stand-in for the travel platform's hybrid package library: why a package request failed.
package ctrip.android.pkg;

public class Error {
    public int code;
    public String desc;

    public Error(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
