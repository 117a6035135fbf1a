/*
 * Device stand-in: starts the log server stand-in on a free local port, points the game's setting
 * at it and plays a script in Robolectric (see PlaySession). Started by ./play SCRIPT.
 */
package standin.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.ralmevel.projects.bubbleconnect.logger.DataLogger;

import standin.logserver.LogServer;

public class Play {
    public static void main(String[] pArgs) throws Exception {
        if (pArgs.length != 1) {
            System.err.println("usage: ./play SCRIPT");
            System.exit(2);
        }
        LogServer server = new LogServer(0);
        System.setProperty(DataLogger.SERVER_ADDRESS_PROPERTY, server.getAddress());
        System.setProperty(PlaySession.SCRIPT_PROPERTY, pArgs[0]);
        System.out.println("[host] log server on " + server.getAddress());

        Result result = new JUnitCore().run(PlaySession.class);
        server.stop();
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
