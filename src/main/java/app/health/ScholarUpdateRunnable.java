package app.health;

import com.obnorex.app.ScholarUpdatePlugin;

/**
 * Runnable that picks one of two plugin tasks by kind; kind 0 runs the scheduled task and any
 * other value runs the follow-up.
 */
public final class ScholarUpdateRunnable implements Runnable {
    public final int kind;
    public final ScholarUpdatePlugin plugin;

    public ScholarUpdateRunnable(ScholarUpdatePlugin scholarUpdatePlugin, int kind) {
        this.kind = kind;
        this.plugin = scholarUpdatePlugin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ScholarUpdatePlugin.runScheduledTask(this.plugin);
                break;
            default:
                ScholarUpdatePlugin.runFollowUpTask(this.plugin);
                break;
        }
    }
}
