// Stand-in for the travel platform's SOTP library: when the user's login ticket was last
// confirmed on this device.
package ctrip.android.common.sotp;

import java.util.Calendar;

public class LoadSender {
    private static Calendar localTicketTime;

    public static void setLocalTicketTime(Calendar time) {
        localTicketTime = time;
    }

    public static Calendar getLocalTicketTime() {
        return localTicketTime;
    }
}
