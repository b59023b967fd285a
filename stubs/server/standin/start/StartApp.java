// Stand-in start of the app on this machine: starts the stand-in server, then runs StartScreen
// (the manifest's Application and launcher activity under Robolectric) through JUnitCore, which
// prints the screen the start reaches and saves it as a PNG. Run by the README's start command.
package standin.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.StandIn;

public final class StartApp {
    private StartApp() {
    }

    public static void main(String[] args) {
        StandIn.start();
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The start failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
