package ctrip.android.ctblogin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Shared steps of the login tests: a fresh stand-in server, and waiting for its answers. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    public static void freshServer() {
        StandIn.start();
        StandIn.reset();
    }

    /** Runs the main looper until the condition holds (the answer of a request arrived), at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the stand-in server's answer; requests: "
                        + StandIn.logged("request") + " unrouted: " + StandIn.logged("unrouted") + " errors: " + StandIn.logged("error"));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code the stand-in "sent" to this phone or e-mail address. */
    public static String lastCodeSentTo(String kind, String where) {
        for (int i = StandIn.logged(kind).size() - 1; i >= 0; i--) {
            String line = StandIn.logged(kind).get(i);
            if (line.startsWith(where + " ")) {
                return line.substring(where.length() + 1);
            }
        }
        return null;
    }
}
