/*
 * Relays broadcasts to plugin listeners: an intent carrying a string extra named command becomes a
 * command event whose action field holds that string, and any other intent is ignored.
 */
package app.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.getcapacitor.JSObject;
import com.obnorex.app.PomodoroFocusPlugin;

public final class CommandReceiver extends BroadcastReceiver {
    public final PomodoroFocusPlugin plugin;

    public CommandReceiver(PomodoroFocusPlugin pomodoroFocusPlugin) {
        this.plugin = pomodoroFocusPlugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String command;
        if (intent == null || (command = intent.getStringExtra("command")) == null) {
            return;
        }
        // The final true keeps the event until a listener consumes it.
        this.plugin.notifyListeners("command", new JSObject().put("action", command), true);
    }
}
