/*
 * Bridges the page's pomodoro timer to the PomodoroFocusService foreground service. start, update
 * and stop send intents to the service. start first makes sure the notification permission is
 * settled on Android 13 and later. In the other direction, load registers a CommandReceiver for
 * non-exported POMODORO_COMMAND broadcasts, and the receiver uses the public notifyListeners to
 * pass commands on to the page. handleOnDestroy unregisters that receiver.
 */
package com.obnorex.app;

import androidx.core.content.PermissionChecker;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;


import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import app.health.CommandReceiver;

@CapacitorPlugin(name = "PomodoroFocus", permissions = {@Permission(alias = "notifications", strings = {"android.permission.POST_NOTIFICATIONS"})})
public final class PomodoroFocusPlugin extends Plugin {
    // Created with the plugin, registered in load and unregistered in handleOnDestroy.
    private final CommandReceiver receiver = new CommandReceiver(this);

    @PermissionCallback
    private final void notificationPermissionResult(PluginCall pluginCall) {
        startService(pluginCall, "com.obnorex.app.POMODORO_START");
    }

    // Reads the timer fields from the call and fills in defaults: "Pomodoro", "running",
    // "countdown", and 0 for each of the three second counts. It puts them as extras on an intent
    // carrying the given action, starts the service in the foreground, and resolves the call
    // without data.
    private final void startService(PluginCall pluginCall, String action) {
        String title = pluginCall.getString("title");
        if (title == null) {
            title = "Pomodoro";
        }
        String status = pluginCall.getString("status");
        if (status == null) {
            status = "running";
        }
        String timerMode = pluginCall.getString("timerMode");
        if (timerMode == null) {
            timerMode = "countdown";
        }
        Integer remaining = pluginCall.getInt("remainingSec");
        int remainingSec = remaining != null ? remaining.intValue() : 0;
        Integer elapsed = pluginCall.getInt("elapsedSec");
        int elapsedSec = elapsed != null ? elapsed.intValue() : 0;
        Integer overtime = pluginCall.getInt("overtimeSec");
        Intent serviceIntent = new Intent(getContext(), PomodoroFocusService.class).setAction(action).putExtra("title", title).putExtra("status", status).putExtra("timerMode", timerMode).putExtra("remainingSec", remainingSec).putExtra("elapsedSec", elapsedSec).putExtra("overtimeSec", overtime != null ? overtime.intValue() : 0);
        // startForegroundService is also how an update reaches the service that is already
        // running.
        getContext().startForegroundService(serviceIntent);
        pluginCall.resolve();
    }

    @Override
    public void handleOnDestroy() {
        try {
            // IllegalArgumentException is thrown if the receiver was never registered, for example
            // when load threw, so it is ignored to let teardown finish.
            getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        super.handleOnDestroy();
    }

    @Override
    public void load() {
        Context context = getContext();
        IntentFilter filter = new IntentFilter("com.obnorex.app.POMODORO_COMMAND");
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 33 on, the platform flag keeps the receiver from being exported.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        // On older versions the receiver is instead guarded by a permission named after the
        // package, so only apps that hold it can send commands. The code checks the application's
        // package name first. On Q and later it then tries the op package name. If neither
        // permission is held, it throws.
        String permission = context.getApplicationContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
            if (sdkInt >= Build.VERSION_CODES.Q) {
                permission = context.getOpPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
                if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
                    context.registerReceiver(receiver, filter, permission, null);
                    return;
                }
            }
            throw new RuntimeException("Permission " + permission
                    + " is required by your application to receive broadcasts, please add it to your manifest");
        }
        context.registerReceiver(receiver, filter, permission, null);
    }

    @PluginMethod
    public final void start(PluginCall pluginCall) {
        // Below API 33 the notification permission needs no runtime grant, so the service starts
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getContext(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissionForAlias("notifications", pluginCall, "notificationPermissionResult");
        } else {
            startService(pluginCall, "com.obnorex.app.POMODORO_START");
        }
    }

    @PluginMethod
    public final void stop(PluginCall pluginCall) {
        // The intent carries no action; it only names the service to stop.
        getContext().stopService(new Intent(getContext(), PomodoroFocusService.class));
        pluginCall.resolve();
    }

    // Public so the plugin's CommandReceiver can hand commands to the page.
    @Override
    public void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
        super.notifyListeners(eventName, data, retainUntilConsumed);
    }

    @PluginMethod
    public final void update(PluginCall pluginCall) {
        // Uses the same extras and defaults as start but a different action, and does not check
        // the notification permission.
        startService(pluginCall, "com.obnorex.app.POMODORO_UPDATE");
    }

}
