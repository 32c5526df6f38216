package app.health;

import android.webkit.WebView;

/**
 * Posted by MainActivity.recoverMainFrame: loads the failed main-frame URL again once the stop and
 * cache clear have taken effect.
 */
public final class MainFrameReloadRunnable implements Runnable {
    public final WebView view;
    public final String url;

    public MainFrameReloadRunnable(WebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void run() {
        // Loads the stored URL unchanged into the same view that failed.
        this.view.loadUrl(this.url);
    }
}
