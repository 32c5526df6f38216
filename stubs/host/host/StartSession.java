// The start's session (run by ./start through host.Start): boots the app with AppHost and plays
// each line of the CALLS file, printing the page: and system: lines the app produces.
package host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartSession {
    @Test
    public void play() throws Exception {
        String calls = System.getProperty("host.calls");
        if (calls == null) {
            return;
        }
        // The page: and system: lines go to the real standard output; what libraries print goes to
        // standard error (./start sets System.out to it).
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        AppHost host = AppHost.boot();
        HostEvents events = new HostEvents(host);
        String lastNoWait = null;
        for (String raw : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            JSONObject entry = new JSONObject(line);
            if ("awaitAnswer".equals(entry.optString("host"))) {
                if (host.awaitAnswer(lastNoWait, 15000) == null) {
                    out.println("host: no answer to call " + lastNoWait);
                }
            } else if (entry.has("host")) {
                events.play(entry);
                host.pump();
            } else {
                String callbackId = host.post(entry.getString("pluginId"), entry.getString("methodName"), entry.optJSONObject("options"));
                if (entry.optBoolean("noWait")) {
                    lastNoWait = callbackId;
                    host.pump();
                } else if (host.awaitAnswer(callbackId, 15000) == null) {
                    out.println("host: no answer to " + line);
                }
            }
            for (String output : host.drainLines()) {
                out.println(output);
            }
        }
    }
}
