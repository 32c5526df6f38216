/*
 * Hosts the Capacitor web view: it registers the app's plugins and installs a custom web view
 * client. It also provides two helpers that take the activity as an argument. isTrustedUrl accepts
 * only HTTPS URLs whose host is in a fixed set. recoverMainFrame reloads a failed main frame a
 * single time with the cache off. The two public flags carry recovery state on the activity
 * instance.
 */
package com.obnorex.app;

import kotlin.collections.SetsKt;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.health.MainFrameReloadRunnable;

import com.getcapacitor.BridgeActivity;

import app.health.AppWebViewClient;

import kotlin.collections.CollectionsKt;

import java.util.Locale;
import java.util.Set;

public final class MainActivity extends BridgeActivity {
    /**
     * Set to true when a recovery reload is scheduled; nothing in this class reads it or clears
     * it.
     */
    public boolean mainFrameRecovering;
    /**
     * Once true it stays true in this class, so only the first failure on an activity instance
     * triggers a reload.
     */
    public boolean recoveryAttempted;

    // HTTPS hosts that isTrustedUrl accepts.
    public static final Set TRUSTED_HOSTS = SetsKt.setOf(new String[]{"library.host.example", "web.host.example"});

    /**
     * Returns true only for the https scheme, compared without case, with the host lowercased
     * under Locale.ROOT and found in TRUSTED_HOSTS. A null URL, a missing host, or a parse
     * exception all give false.
     */
    public static final boolean isTrustedUrl(MainActivity activity, String url) {
        boolean trusted = false;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null ? false : scheme.equalsIgnoreCase("https")) {
                Set hosts = MainActivity.TRUSTED_HOSTS;
                String host = uri.getHost();
                String normalizedHost;
                if (host != null) {
                    normalizedHost = host.toLowerCase(Locale.ROOT);
                } else {
                    normalizedHost = null;
                }
                if (CollectionsKt.contains(hosts, normalizedHost)) {
                    trusted = true;
                }
            }
        } catch (Exception e) {}
        return trusted;
    }

    // Reloads the main frame once without cache; later failures are only logged.
    public static final void recoverMainFrame(MainActivity activity, WebView view, String url, String reason) {
        if (activity.recoveryAttempted) {
            Log.e("NativeShell", "main-frame recovery suppressed after first attempt: " + reason);
            return;
        }
        activity.recoveryAttempted = true;
        activity.mainFrameRecovering = true;
        // The host is parsed only for the log line, and a parse failure leaves it empty.
        String host = "";
        try {
            String parsedHost = Uri.parse(url).getHost();
            host = (parsedHost == null ? "" : parsedHost).toLowerCase(Locale.ROOT);
        } catch (Exception e) {}
        Log.w("NativeShell", "main-frame recovery: " + reason + " host=" + host);
        // Stops the current load, clears the cache including disk files, and sets LOAD_NO_CACHE so
        // the reload 700 ms later is not served stale content.
        view.stopLoading();
        view.clearCache(true);
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.postDelayed(new MainFrameReloadRunnable(view, url), 700L);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Plugins are registered before super.onCreate because the Capacitor bridge is built there
        // from the classes already registered.
        registerPlugin(DeviceClassPlugin.class);
        registerPlugin(HealthConnectPlugin.class);
        registerPlugin(BuildInfoPlugin.class);
        registerPlugin(ScholarUpdatePlugin.class);
        registerPlugin(DeviceCalendarPlugin.class);
        registerPlugin(PomodoroFocusPlugin.class);
        registerPlugin(ScholarWechatPlugin.class);
        super.onCreate(bundle);
        // Lets media in the page play without a user tap first.
        this.bridge.getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
        bridge.setWebViewClient(new AppWebViewClient(this, bridge));
    }

}
