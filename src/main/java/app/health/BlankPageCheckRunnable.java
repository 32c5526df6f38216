package app.health;

import android.webkit.WebView;

import com.obnorex.app.MainActivity;

/**
 * Posted 1.5 s after a trusted page finished: a page that still shows nothing by then gets the
 * activity's main-frame recovery, which MainActivity allows once per activity.
 */
public final class BlankPageCheckRunnable implements Runnable {
    public final MainActivity activity;
    public final WebView view;

    public BlankPageCheckRunnable(MainActivity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        String url = this.view.getUrl();
        // A null URL or an untrusted page is left alone. A content height of zero is taken to mean
        // the page rendered nothing.
        if (url != null && MainActivity.isTrustedUrl(this.activity, url) && this.view.getContentHeight() == 0) {
            MainActivity.recoverMainFrame(this.activity, this.view, url, "blank page");
        }
    }
}
