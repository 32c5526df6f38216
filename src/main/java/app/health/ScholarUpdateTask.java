package app.health;

import com.getcapacitor.PluginCall;
import com.obnorex.app.ScholarUpdatePlugin;

/**
 * Runnable that picks a plugin task for the given call by kind; kind 0 runs the scheduled task and
 * any other value runs the follow-up.
 */
public final class ScholarUpdateTask implements Runnable {
    public final PluginCall call;
    public final int kind;
    public final ScholarUpdatePlugin plugin;

    public ScholarUpdateTask(ScholarUpdatePlugin scholarUpdatePlugin, PluginCall pluginCall, int kind) {
        this.kind = kind;
        this.plugin = scholarUpdatePlugin;
        this.call = pluginCall;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ScholarUpdatePlugin.runScheduledCallTask(this.plugin, this.call);
                break;
            default:
                ScholarUpdatePlugin.runFollowUpCallTask(this.plugin, this.call);
                break;
        }
    }
}
