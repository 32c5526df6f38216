package app.health;

import com.getcapacitor.PluginCall;
import com.obnorex.app.ScholarUpdatePlugin;

/**
 * A worker thread's body for the given call: kind 0 checks for a release and any other value
 * downloads and installs it.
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

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScholarUpdatePlugin.checkRelease(this.plugin, this.call);
                break;
            default:
                ScholarUpdatePlugin.downloadAndInstall(this.plugin, this.call);
                break;
        }
    }
}
