package com.ctrip.ubt.debug;

/**
 * One UBT API the debug page can call: its name, whether the call goes with a priority (append)
 * and whether it carries an over-long value, as the row's switches set them.
 */
public class ApiItem {
    public String name;
    public boolean isLengthReached;
    public boolean appendEnabled;
    public boolean isAppend;
    public boolean lengthEnabled;
    public Callback callback;

    public ApiItem(String name, boolean isLengthReached, boolean appendEnabled, boolean isAppend, boolean lengthEnabled, Callback callback) {
        this.name = name;
        this.isLengthReached = isLengthReached;
        this.appendEnabled = appendEnabled;
        this.isAppend = isAppend;
        this.lengthEnabled = lengthEnabled;
        this.callback = callback;
    }

    public interface Callback {
        void call(String name, boolean isAppend, boolean isLengthReached);
    }
}
