// Stand-in for the travel platform's SOTP library: the log code of a failure kind.
package ctrip.business.comm;

public class n {

    public static String b(TaskFailEnum failType) {
        return failType == null ? "NONE" : String.valueOf(failType.ordinal());
    }
}
