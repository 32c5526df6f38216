// The host events a CALLS line can play ({"host": "<name>", ...}): what the WebView, the system, a
// device service or the user does. Each name is listed in the README.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.util.Collections;
import java.util.Map;

public final class HostEvents {
    private final AppHost host;

    public HostEvents(AppHost host) {
        this.host = host;
    }

    public void play(JSONObject event) throws Exception {
        String name = event.getString("host");
        WebViewClient client = host.activity.getBridge().getWebViewClient();
        switch (name) {
            case "wait":
                host.advance(event.getLong("ms"));
                break;
            case "pageFinished":
                RecordingWebView.currentUrl = event.getString("url");
                RecordingWebView.contentHeight = event.optInt("contentHeight", 1000);
                client.onPageFinished(host.webView, event.getString("url"));
                break;
            case "loadError":
                client.onReceivedError(host.webView, request(event), error(event.optInt("code", -2), event.optString("description", "net::ERR_FAILED")));
                break;
            case "httpError":
                // The response always has the reason phrase "Error", no headers and an empty body,
                // unlike one WebView builds from the server's reply.
                client.onReceivedHttpError(host.webView, request(event), new WebResourceResponse("text/html", "utf-8",
                    event.getInt("status"), "Error", Collections.emptyMap(), new ByteArrayInputStream(new byte[0])));
                break;
            case "rendererGone":
                client.onRenderProcessGone(host.webView, rendererGone(event.optBoolean("didCrash", true)));
                break;
            case "linkTapped":
                boolean overridden = client.shouldOverrideUrlLoading(host.webView, request(event));
                host.note("system: link " + event.getString("url") + (overridden ? " opened outside the WebView" : " left to the default handling"));
                break;
            case "notificationButton":
                host.pressNotificationButton(event.getString("label"));
                break;
            case "wechatInstalled":
                WechatStandIn.install(host.application(), event.getBoolean("installed"));
                break;
            case "wechatReply":
                host.startReplyActivity(WechatStandIn.reply(host.application(), event.getInt("errCode"),
                    event.optString("code", null), event.optString("state", null)));
                break;
            case "window":
                org.robolectric.RuntimeEnvironment.setQualifiers(event.getString("qualifiers"));
                break;
            case "fold":
                FoldStandIn.report(host.activity, event.optString("state", null), event.optString("orientation", null));
                break;
            case "permissionDialog":
                if (event.get("grant") instanceof org.json.JSONArray) {
                    java.util.List<String> granted = new java.util.ArrayList<>();
                    for (int i = 0; i < event.getJSONArray("grant").length(); i++) {
                        String permission = event.getJSONArray("grant").getString(i);
                        granted.add(permission.contains(".") ? permission : "android.permission.health." + permission);
                    }
                    host.answerPermissionDialog(granted);
                } else {
                    host.answerPermissionDialog(event.getBoolean("grant"));
                }
                break;
            case "healthRecord":
                HealthConnectStandIn.insert(host.application(), event);
                break;
            case "healthConnect":
                HealthConnectStandIn.installed = event.getBoolean("installed");
                break;
            case "playStore":
                SystemApps.playStore(host.application(), event.getBoolean("installed"));
                break;
            case "calendarEvent":
                CalendarStandIn.Event added = new CalendarStandIn.Event();
                added.id = event.getLong("id");
                added.calendarId = event.optLong("calendarId", 1);
                added.calendarName = event.optString("calendarName", "Calendar");
                added.title = event.has("title") ? event.getString("title") : null;
                added.location = event.has("location") ? event.getString("location") : null;
                added.begin = Instant.parse(event.getString("begin")).toEpochMilli();
                added.end = event.has("end") ? Instant.parse(event.getString("end")).toEpochMilli() : added.begin;
                added.allDay = event.optBoolean("allDay");
                added.repeatEveryMs = event.optLong("repeatEveryDays") * 86_400_000L;
                added.occurrences = event.optInt("occurrences", 1);
                CalendarStandIn.EVENTS.add(added);
                break;
            case "updateRelease":
                UpdateServer.release(event);
                break;
            case "dialogButton":
                host.pressDialogButton(event.has("label") ? event.getString("label") : null);
                break;
            case "allowInstalls":
                shadowOf(host.application().getPackageManager()).setCanRequestPackageInstalls(event.getBoolean("allowed"));
                break;
            default:
                host.note("host: unknown event " + name);
        }
    }

    public static WebResourceRequest request(JSONObject event) throws Exception {
        Uri url = Uri.parse(event.getString("url"));
        boolean mainFrame = event.optBoolean("mainFrame", true);
        // Unlike a request from WebView, this one never reports a redirect, always reports a user
        // gesture, uses GET and carries no headers, whatever the event says.
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    public static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        };
    }

    public static RenderProcessGoneDetail rendererGone(boolean didCrash) {
        return new RenderProcessGoneDetail() {
            public boolean didCrash() { return didCrash; }
            // The renderer's priority at exit is always reported as 0, which WebView defines as
            // RENDERER_PRIORITY_WAIVED, whatever it really was.
            public int rendererPriorityAtExit() { return 0; }
        };
    }
}
