// Entry point of ./start: runs StartSession (under Robolectric's runner) on the CALLS file given.
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start {
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: ./start CALLS");
            System.exit(2);
        }
        System.setProperty("host.calls", args[0]);
        System.setOut(System.err);
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
