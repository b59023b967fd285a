// Stand-in for the travel platform's foundation library: CtripTime, the app's clock.
package ctrip.foundation.util;

import java.util.Calendar;

public class CtripTime {
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
