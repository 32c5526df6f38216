/*
 * Answers the page's BuildInfo request with a fixed object: the distribution, store flag, version
 * name and code, and a nested map of capability flags. No values are read from the device or the
 * build, so every call resolves the same object, and each one must be changed here by hand.
 */
package com.obnorex.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "BuildInfo")
public final class BuildInfoPlugin extends Plugin {
    @PluginMethod
    public final void getInfo(PluginCall pluginCall) {
        JSObject capabilities = new JSObject();
        capabilities.put("healthConnect", true);
        capabilities.put("calendarSync", true);
        capabilities.put("pomodoroForegroundService", true);
        capabilities.put("nativeHaptics", false);
        JSObject info = new JSObject();
        info.put("distribution", "official");
        info.put("isPlayStore", false);
        info.put("versionName", "0.1.24");
        info.put("versionCode", 24);
        info.put("capabilities", capabilities);
        pluginCall.resolve(info);
    }
}
