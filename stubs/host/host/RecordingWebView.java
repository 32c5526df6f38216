// Host stand-in (Robolectric shadow) for the WebView's renderer: records, in order, every script the
// app evaluates and what it does to the view, so the host can show the page's and the system's part.
package host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /** Scripts and view actions, oldest first; the host drains it. */
    public static final List<String> EVENTS = new ArrayList<>();

    static synchronized void record(String event) {
        EVENTS.add(event);
    }

    public static synchronized List<String> drain() {
        List<String> events = new ArrayList<>(EVENTS);
        EVENTS.clear();
        return events;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        record("script " + script);
        super.evaluateJavascript(script, callback);
    }
}
