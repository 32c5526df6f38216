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

    /** The page the WebView shows, as a page-finished event sets it; loadUrl's otherwise. */
    public static String currentUrl;

    @Implementation
    @Override
    protected String getUrl() {
        return currentUrl != null ? currentUrl : super.getUrl();
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        record("loadUrl " + url);
        currentUrl = null;
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void reload() {
        record("reload");
        super.reload();
    }

    /** The height of the page's content, as the last page-finished event reports it. */
    public static int contentHeight;

    /**
     * Returns the stored value, not a height measured from layout.
     */
    @Implementation
    protected int getContentHeight() {
        return contentHeight;
    }

    /**
     * Only records; WebView also stops the current load.
     */
    @Implementation
    protected void stopLoading() {
        record("stopLoading");
    }

    @Implementation
    @Override
    protected void clearCache(boolean includeDiskFiles) {
        record("clearCache " + includeDiskFiles);
        super.clearCache(includeDiskFiles);
    }

    @Implementation
    @Override
    protected void destroy() {
        record("destroy");
        super.destroy();
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        record("script " + script);
        super.evaluateJavascript(script, callback);
    }
}
