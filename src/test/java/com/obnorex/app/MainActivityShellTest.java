/*
 * Drives MainActivity's web view client through the app host and reads back the system calls it
 * records as lines. The tests cover first-load cache recovery on trusted pages, the trusted-URL
 * rule and one-time main-frame recovery after failures. They also cover renderer-loss handling
 * with its 30-second limit and the redirection of installer links. Time moves only through
 * host.advance and host.pump, so delayed reloads and recovery windows are checked without waiting.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import host.AppHost;
import host.HostEvents;
import host.RecordingWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityShellTest {
    private static final String TRUSTED = "https://library.host.example/app";
    private AppHost host;
    private WebViewClient client;

    @Before
    public void boot() {
        host = AppHost.boot();
        client = host.activity.getBridge().getWebViewClient();
    }

    /**
     * Content height 1000 keeps BlankPageCheckRunnable from treating the page as blank; pump then
     * runs what onPageFinished posted.
     */
    private void finished(String url) {
        RecordingWebView.currentUrl = url;
        RecordingWebView.contentHeight = 1000;
        client.onPageFinished(host.webView, url);
        host.pump();
    }

    private static JSONObject event(String url, boolean mainFrame) throws Exception {
        return new JSONObject().put("url", url).put("mainFrame", mainFrame);
    }

    /**
     * The response has an empty body, and the 700 ms advance lets a posted reload run.
     */
    private void httpError(String url, boolean mainFrame, int status) throws Exception {
        client.onReceivedHttpError(host.webView, HostEvents.request(event(url, mainFrame)),
            new WebResourceResponse("text/html", "utf-8", status, "Error", Collections.emptyMap(), new ByteArrayInputStream(new byte[0])));
        host.advance(700);
    }

    private long count(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void trustedPageRunsTheOneTimeRecoveryThenTheRegularSteps() {
        finished(TRUSTED);
        List<String> first = host.drainLines();
        // The first trusted finish clears the cache, sets cacheMode 2 (WebSettings.LOAD_NO_CACHE),
        // runs two scripts and records the flag in shared preferences.
        assertTrue(first.contains("system: clearCache true"));
        assertTrue(first.contains("system: cacheMode 2"));
        assertEquals(2, count(first, "system: evaluateJavascript"));
        assertTrue(host.activity.getSharedPreferences("allyours-native-cache", 0).getBoolean("webview-http-cache-v11", false));

        finished(TRUSTED);
        List<String> second = host.drainLines();
        // With the flag set, the second finish returns to cacheMode -1 (LOAD_DEFAULT), skips the
        // cache clear and runs a script that touches serviceWorker.
        assertTrue(second.contains("system: cacheMode -1"));
        assertFalse(second.contains("system: clearCache true"));
        assertTrue(second.stream().anyMatch(line -> line.contains("serviceWorker")));
    }

    @Test
    public void untrustedOrPlainHttpPagesChangeNothing() {
        // A plain http URL and an https URL on another host both leave no lines.
        finished("http://library.host.example/app");
        finished("https://elsewhere.example/app");
        assertTrue(host.drainLines().isEmpty());
    }

    @Test
    public void trustedHostsAreHttpsOnlyAndCaseInsensitive() {
        // Scheme and host are compared without case. Plain http, a missing scheme and a host that
        // only begins with a trusted name are all rejected.
        assertTrue(MainActivity.isTrustedUrl(host.activity, "HTTPS://Web.Host.Example/path"));
        assertFalse(MainActivity.isTrustedUrl(host.activity, "http://web.host.example/"));
        assertFalse(MainActivity.isTrustedUrl(host.activity, "web.host.example/path"));
        assertFalse(MainActivity.isTrustedUrl(host.activity, "https://web.host.example.evil/"));
    }

    @Test
    public void mainFrameFailureRecoversOncePerActivity() throws Exception {
        httpError(TRUSTED, true, 503);
        List<String> first = host.drainLines();
        // A 503 on the trusted main frame gives exactly a stop, a cache clear, no-cache mode and
        // then a reload of the same URL.
        assertEquals(List.of("system: stopLoading", "system: clearCache true", "system: cacheMode 2", "system: loadUrl " + TRUSTED), first);

        // A second main-frame failure, here a name-resolution error, does nothing because recovery
        // already ran in this activity.
        client.onReceivedError(host.webView, HostEvents.request(event(TRUSTED, true)), HostEvents.error(-2, "net::ERR_NAME_NOT_RESOLVED"));
        host.advance(700);
        assertTrue(host.drainLines().isEmpty());
    }

    @Test
    public void subresourceClientErrorsAndUntrustedFailuresAreIgnored() throws Exception {
        // A subresource 503, a main-frame 404 and an untrusted 500 each leave no lines, and
        // recoveryAttempted stays false.
        httpError(TRUSTED, false, 503);
        httpError(TRUSTED, true, 404);
        httpError("https://elsewhere.example/", true, 500);
        assertTrue(host.drainLines().isEmpty());
        assertFalse(host.activity.recoveryAttempted);
    }

    private void rendererGone() {
        // The client is read again from the current host activity, so after a recreate the event
        // reaches that activity's bridge.
        client = host.activity.getBridge().getWebViewClient();
        client.onRenderProcessGone(host.webView, HostEvents.rendererGone(true));
        host.pump();
    }

    @Test
    public void rendererGoneRecreatesUnlessTheLastRecoveryWasWithin30Seconds() {
        // The first loss destroys the view and recreates the activity, and a second loss 31 s
        // later recreates it again. A third loss only 10 s after that finishes the activity
        // instead.
        rendererGone();
        List<String> first = host.drainLines();
        assertTrue(first.contains("system: destroy"));
        assertTrue(first.contains("system: MainActivity created"));

        host.advance(31_000);
        rendererGone();
        assertTrue(host.drainLines().contains("system: MainActivity created"));
        assertFalse(host.activity.isFinishing());

        host.advance(10_000);
        rendererGone();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void installerLinkOnATrustedPageOpensTheDownloadHost() throws Exception {
        finished(TRUSTED);
        String path = "/scholar-desktop-beta-builds/1.2.3/BookJumper-1.2.3.apk";
        // After a trusted page loads, an http link with this installer path is intercepted and
        // opened on the download host with the same path.
        assertTrue(client.shouldOverrideUrlLoading(host.webView, HostEvents.request(event("http://0.0.0.0" + path, true))));
        Intent opened = shadowOf(host.application()).getNextStartedActivity();
        assertEquals("https://builds.example" + path, opened.getDataString());

        // A query string or a different path keeps these links off the download host; the loop
        // drains every started activity to check that.
        client.shouldOverrideUrlLoading(host.webView, HostEvents.request(event("https://0.0.0.0" + path + "?x=1", true)));
        client.shouldOverrideUrlLoading(host.webView, HostEvents.request(event("https://0.0.0.0/other/BookJumper-1.apk", true)));
        Intent other;
        while ((other = shadowOf(host.application()).getNextStartedActivity()) != null) {
            assertFalse(other.getDataString().startsWith("https://builds.example"));
        }
    }
}
