// The host events a CALLS line can play ({"host": "<name>", ...}): what the WebView, the system, a
// device service or the user does. Each name is listed in the README.
package host;

import org.json.JSONObject;

public final class HostEvents {
    private final AppHost host;

    public HostEvents(AppHost host) {
        this.host = host;
    }

    public void play(JSONObject event) throws Exception {
        String name = event.getString("host");
        switch (name) {
            case "wait":
                host.advance(event.getLong("ms"));
                break;
            default:
                System.out.println("host: unknown event " + name);
        }
    }
}
