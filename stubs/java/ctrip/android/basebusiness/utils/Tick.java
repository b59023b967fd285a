// Stand-in for the travel platform's base-business library: Tick times nested sections of work
// and logs each one's duration when it ends.
package ctrip.android.basebusiness.utils;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Deque;

import ctrip.foundation.util.LogUtil;

public class Tick {
    private static final ThreadLocal<Deque<Object[]>> SECTIONS = new ThreadLocal<Deque<Object[]>>() {
        @Override
        protected Deque<Object[]> initialValue() {
            return new ArrayDeque<>();
        }
    };

    public static void start(String name) {
        SECTIONS.get().push(new Object[]{name, SystemClock.elapsedRealtime()});
    }

    /** Ends the section started last on this thread. */
    public static void end() {
        Object[] section = SECTIONS.get().poll();
        if (section != null) {
            LogUtil.d("Tick", section[0] + " took " + (SystemClock.elapsedRealtime() - (Long) section[1]) + "ms");
        }
    }
}
