/*
 * Reads device calendar events for the page in a time window with a cap on how many it returns.
 * isAvailable only reports whether an activity is attached. readEvents checks the calendar
 * permission and the content resolver, works out the window and limit, then hands them with the
 * call to a CalendarEventsReader coroutine on a shared background scope. That scope lives as long
 * as the plugin and is cancelled when the plugin is destroyed, which ends any read still running.
 */
package com.obnorex.app;

import android.content.ContentResolver;
import android.content.Context;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;

import app.health.CalendarRequests;
import app.health.CalendarEventsReader;

import java.time.Instant;
import java.time.temporal.ChronoUnit;


@CapacitorPlugin(name = "DeviceCalendar", permissions = {@Permission(alias = "calendar", strings = {"android.permission.READ_CALENDAR"})})
public final class DeviceCalendarPlugin extends Plugin {
    // Upper bound for the limit option, and also the limit used when the caller gives none.
    private static final int MAX_EVENTS = 2000;
    private static final String PERMISSION_ALIAS = "calendar";

    public static final CalendarRequests Companion = new CalendarRequests();
    // Column names for the calendar instance query.
    public static final String[] PROJECTION = {"event_id", "begin", "end", "title", "eventLocation", "allDay",
            "calendar_id", "calendar_displayName"};
    // Background scope for event reads, created in the constructor and cancelled in
    // handleOnDestroy.
    private final CoroutineScope scope;

    public DeviceCalendarPlugin() {
        final kotlinx.coroutines.CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
        kotlinx.coroutines.CompletableJob job = SupervisorKt.SupervisorJob(null);
        // The IO dispatcher keeps the content query off the main thread, and the supervisor job
        // keeps one failed read from cancelling the scope for later reads.
        this.scope = CoroutineScopeKt.CoroutineScope(ioDispatcher.plus(job));
    }

    @Override
    public void handleOnDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.handleOnDestroy();
    }

    @PluginMethod
    public final void isAvailable(PluginCall pluginCall) {
        JSObject result = new JSObject();
        result.put("available", getActivity() != null);
        pluginCall.resolve(result);
    }

    @PluginMethod
    public final void readEvents(PluginCall pluginCall) {
        // Rejects before any work if the "calendar" permission alias is not granted; this method
        // does not request the permission.
        if (getPermissionState(PERMISSION_ALIAS) != PermissionState.GRANTED) {
            pluginCall.reject("Calendar permission has not been granted");
            return;
        }
        Context activity = getActivity();
        ContentResolver contentResolver = activity != null ? activity.getContentResolver() : null;
        if (contentResolver == null) {
            pluginCall.reject("Activity is not available");
            return;
        }
        // The default window runs from 30 days before now to 365 days after now, and each end can
        // be replaced on its own by startMs or endMs.
        Instant now = Instant.now();
        long startMs = now.minus(30L, ChronoUnit.DAYS).toEpochMilli();
        long endMs = now.plus(365L, ChronoUnit.DAYS).toEpochMilli();
        Long startValue = pluginCall.getLong("startMs");
        if (startValue != null) {
            startMs = startValue.longValue();
        }
        Long endValue = pluginCall.getLong("endMs");
        if (endValue != null) {
            endMs = endValue.longValue();
        }
        // The requested range is capped at 730 days from its start.
        long maxEndMs = Instant.ofEpochMilli(startMs).plus(730L, ChronoUnit.DAYS).toEpochMilli();
        // For example, a start at 0 ms and a requested end 1000 days later is cut to 730 days,
        // which is 63,072,000,000 ms.
        if (endMs > maxEndMs) {
            endMs = maxEndMs;
        }
        Integer limitValue = pluginCall.getInt("limit");
        // For example, a limit of 0 becomes 1, a limit of 5000 becomes 2000, and no limit gives
        // 2000.
        int limit = RangesKt.coerceIn(limitValue != null ? limitValue.intValue() : MAX_EVENTS, 1, MAX_EVENTS);
        // The call is not resolved here; it goes to the reader along with the window, resolver and
        // limit.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CalendarEventsReader(startMs, endMs, contentResolver, limit, pluginCall, null));
    }

}
