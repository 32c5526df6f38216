package app.health;

import com.obnorex.app.ScholarUpdatePlugin;

/**
 * Runs on the UI thread around an install: kind 0 shows the download progress and any other value
 * dismisses it.
 */
public final class ScholarUpdateRunnable implements Runnable {
    public final int kind;
    public final ScholarUpdatePlugin plugin;

    public ScholarUpdateRunnable(ScholarUpdatePlugin scholarUpdatePlugin, int kind) {
        this.kind = kind;
        this.plugin = scholarUpdatePlugin;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScholarUpdatePlugin.showProgress(this.plugin);
                break;
            default:
                ScholarUpdatePlugin.dismissProgress(this.plugin);
                break;
        }
    }
}
