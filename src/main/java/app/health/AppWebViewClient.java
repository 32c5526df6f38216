/*
 * Watches the Capacitor bridge's web view and keeps pages that MainActivity.isTrustedUrl accepts
 * loading. When such a page finishes, it installs error logging, runs a one-time cache purge and
 * reload recorded in the "allyours-native-cache" preferences, unregisters service workers and
 * schedules a blank-page check. Main-frame network failures and 5xx responses go to
 * MainActivity.recoverMainFrame. A dead renderer recreates or finishes the activity, with a
 * 30-second window between recreates. The activity's mainFrameRecovering flag links a purge to the
 * next finished page, which restores the normal cache mode.
 */
package app.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebViewClient;
import com.obnorex.app.MainActivity;

import java.util.Locale;
import java.util.regex.Pattern;

public final class AppWebViewClient extends BridgeWebViewClient {
    public final MainActivity activity;

    public AppWebViewClient(MainActivity mainActivity, Bridge bridge) {
        super(bridge);
        this.activity = mainActivity;
    }

    /**
     * The cache-mode reset runs before the one-time check. The purge sets mainFrameRecovering and
     * reloads; when that reload finishes, it resets the mode, finds the flag already stored and
     * takes the normal path.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        super.onPageFinished(view, url);
        MainActivity mainActivity = this.activity;
        // Untrusted pages get only the base class behaviour, and none of the scripts or checks
        // below run for them.
        if (!MainActivity.isTrustedUrl(mainActivity, url)) {
            return;
        }
        // The host only feeds the log line. A null or unparsable host logs as empty, and
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String host = "";
        try {
            String rawHost = Uri.parse(url).getHost();
            host = (rawHost == null ? "" : rawHost).toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            // an unparsable URL leaves the host empty
        }
        Log.i("ShellNative", "page-finished host=" + host + " freshLoadPending=" + mainActivity.mainFrameRecovering);
        // The window flag makes this run once per document, so repeated finish events add the
        // listeners once while each new document gets them again. The capturing error listener
        // also sees failed resource loads, which do not bubble.
        view.evaluateJavascript("\n            (() => {\n              if (window.__allyoursNativeDiagnosticsV11) return;\n              window.__allyoursNativeDiagnosticsV11 = true;\n              const text = value => {\n                try {\n                  if (value instanceof Error) return value.name + ': ' + value.message + '\\n' + (value.stack || '');\n                  if (typeof value === 'string') return value;\n                  return JSON.stringify(value);\n                } catch (_) { return String(value); }\n              };\n              window.addEventListener('error', event => {\n                console.error('[ShellNative:window-error] ' + text(event.error || event.message));\n              }, true);\n              window.addEventListener('unhandledrejection', event => {\n                console.error('[ShellNative:unhandled-rejection] ' + text(event.reason));\n              });\n            })();\n        ", null);
        // A reload that bypassed the cache has now finished, so the cache mode goes back to the
        // default.
        if (mainActivity.mainFrameRecovering) {
            mainActivity.mainFrameRecovering = false;
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("allyours-native-cache", Context.MODE_PRIVATE);
        // The false default means the purge runs whenever no flag is stored, such as on first
        // launch. The flag is written before the purge starts, so the reload it triggers does not
        // purge again.
        if (!sharedPreferences.getBoolean("webview-http-cache-v11", false)) {
            Log.i("ShellNative", "running one-time app-shell recovery for native release v11");
            sharedPreferences.edit().putBoolean("webview-http-cache-v11", true).apply();
            view.clearCache(true);
            // LOAD_NO_CACHE skips the cache so the reload below fetches fresh content; the next
            // finished page resets it.
            view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // This flag is logged as freshLoadPending, and the next finished page restores
            // LOAD_DEFAULT when it sees it.
            mainActivity.mainFrameRecovering = true;
            // Unregisters every service worker and deletes only caches named ic-static-…. Then, in
            // finally so it runs even after a failure, it replaces the location with the same URL
            // plus a __ic_native_recover parameter holding the time in base 36, so the address
            // differs from any cached one and adds no history entry.
            view.evaluateJavascript("\n            (() => {\n              const recover = async () => {\n                const target = new URL(location.href);\n                target.searchParams.set('__ic_native_recover', Date.now().toString(36));\n                try {\n                  if ('serviceWorker' in navigator) {\n                    const registrations = await navigator.serviceWorker.getRegistrations();\n                    await Promise.allSettled(registrations.map(registration => registration.unregister()));\n                  }\n                  if ('caches' in window) {\n                    const keys = await caches.keys();\n                    await Promise.allSettled(keys.filter(key => key.startsWith('ic-static-')).map(key => caches.delete(key)));\n                  }\n                } catch (error) {\n                  console.error('[ShellNative:cache-recovery] ' + String(error));\n                } finally {\n                  location.replace(target.toString());\n                }\n              };\n              void recover();\n            })();\n        ", null);
            // Returning here skips the normal-path script and the blank-page check; the reload
            // schedules them when it finishes.
            return;
        }
        // Every later trusted page load unregisters service workers again, ignoring failures.
        view.evaluateJavascript("\n            (() => {\n              if (!('serviceWorker' in navigator)) return;\n              navigator.serviceWorker.getRegistrations()\n                .then(registrations => Promise.allSettled(registrations.map(registration => registration.unregister())))\n                .catch(() => {});\n            })();\n        ", null);
        // BlankPageCheckRunnable runs 1500 ms later on the view's message queue, holding the
        // activity and the view.
        view.postDelayed(new BlankPageCheckRunnable(mainActivity, view), 1500L);
    }

    /**
     * Only main-frame errors on trusted URLs trigger recovery; failed subresources are left to the
     * base class. The reason passed has the form network code=<code> description=<text>.
     */
    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webView, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        super.onReceivedError(webView, request, error);
        if (request.isForMainFrame()) {
            String uri = request.getUrl().toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
            MainActivity mainActivity = this.activity;
            if (MainActivity.isTrustedUrl(mainActivity, uri)) {
                MainActivity.recoverMainFrame(mainActivity, webView, uri, "network code=" + error.getErrorCode() + " description=" + error.getDescription());
            }
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorResponse, "errorResponse");
        super.onReceivedHttpError(view, request, errorResponse);
        // Only server errors count: a 503 triggers recovery with the reason http status=503, while
        // a 404 or any other 4xx response does not.
        if (request.isForMainFrame() && errorResponse.getStatusCode() >= 500) {
            String uri = request.getUrl().toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
            MainActivity mainActivity = this.activity;
            if (MainActivity.isTrustedUrl(mainActivity, uri)) {
                MainActivity.recoverMainFrame(mainActivity, view, uri, "http status=" + errorResponse.getStatusCode());
            }
        }
    }

    /**
     * Always returns true, which tells the WebView the crash was handled so the app process is not
     * killed. The dead view is destroyed because it cannot be reused.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detail, "detail");
        super.onRenderProcessGone(view, detail);
        MainActivity mainActivity = this.activity;
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("allyours-native-cache", Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        long lastRecoveryAt = sharedPreferences.getLong("renderer-recovery-at-v11", 0L);
        // Recovery is allowed when no time is stored, when the clock is now earlier than the
        // stored time, or after more than 30000 ms. Example: a last recovery at 100000 and a crash
        // at 120000 gives 20000, so the activity finishes; a crash at 131000 gives 31000, so the
        // activity is recreated.
        boolean recover = lastRecoveryAt == 0 || currentTimeMillis < lastRecoveryAt || currentTimeMillis - lastRecoveryAt > 30000;
        Log.e("ShellNative", "renderer-gone didCrash=" + detail.didCrash() + " priority=" + detail.rendererPriorityAtExit() + " recover=" + recover);
        view.destroy();
        // A second crash inside the window finishes the activity instead of recreating it, which
        // stops a crash-recreate loop.
        if (!recover) {
            mainActivity.runOnUiThread(new ActivityActionRunnable(mainActivity, 1));
            return true;
        }
        // The time is stored only when recreating, so the window counts from the last recreate.
        sharedPreferences.edit().putLong("renderer-recovery-at-v11", currentTimeMillis).apply();
        mainActivity.runOnUiThread(new ActivityActionRunnable(mainActivity, 0));
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri;
        String encodedPath;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
        Uri link = request.getUrl();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(link, "getUrl(...)");
        String scheme = link.getScheme();
        // installer links on 0.0.0.0 are mapped to the download host
        if (kotlin.collections.CollectionsKt.contains(kotlin.collections.CollectionsKt.listOf(new String[]{"https", "http"}), scheme) && kotlin.jvm.internal.Intrinsics.areEqual(link.getHost(), "0.0.0.0") && link.getEncodedQuery() == null && link.getEncodedFragment() == null && link.getUserInfo() == null && (encodedPath = link.getEncodedPath()) != null) {
            if (Pattern.compile("^/scholar-desktop-beta-builds/[0-9]+[.][0-9]+[.][0-9]+/BookJumper-[A-Za-z0-9.-]+[.]apk$").matcher(encodedPath).matches()) {
                uri = Uri.parse("https://builds.example" + encodedPath);
            } else {
                uri = null;
            }
        } else {
            uri = null;
        }
        // Only main-frame navigations are redirected, and only while the page shown is trusted; a
        // null current URL is checked as an empty string.
        if (request.isForMainFrame() && uri != null) {
            String url = view.getUrl();
            if (MainActivity.isTrustedUrl(this.activity, url != null ? url : "")) {
                // ACTION_VIEW hands the rewritten URL to another app, and returning true stops the
                // WebView from loading it.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
