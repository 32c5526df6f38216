/*
 * Performs one activity action when run: action 0 recreates the activity and any other value
 * finishes it. AppWebViewClient posts it to the UI thread after a renderer dies.
 */
package app.health;

import com.obnorex.app.MainActivity;

public final class ActivityActionRunnable implements Runnable {
    public final MainActivity activity;
    public final int action;

    public ActivityActionRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.recreate();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
