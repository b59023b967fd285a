// Stand-in for Tencent Matrix's method tracer: the marks that its build plugin puts at method entry
// and exit and on window focus. No trace is taken here.
package com.tencent.matrix.trace.core;

import android.app.Activity;

public class AppMethodBeat {

    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }

    public static void at(Activity activity, boolean isFocus) {
    }
}
