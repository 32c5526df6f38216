/*
 * Reads calendar event occurrences between two epoch-millisecond bounds from the Android calendar
 * provider and answers one held plugin call with them. create copies the captured window,
 * resolver, limit and call into a new instance bound to the given continuation, invoke runs that
 * copy's body straight away, and invokeSuspend queries the provider, turns each row into a JSON
 * object and resolves or rejects the call.
 */
package app.health;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.obnorex.app.DeviceCalendarPlugin;

import java.time.Instant;

public final class CalendarEventsReader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final long startMillis;
    public final long endMillis;
    public final ContentResolver contentResolver;
    /**
     * Largest number of events returned; zero or a negative value yields an empty list that is
     * still flagged truncated.
     */
    public final int limit;
    public final PluginCall call;

    public CalendarEventsReader(long startMillis, long endMillis, ContentResolver contentResolver, int limit, PluginCall pluginCall, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.contentResolver = contentResolver;
        this.limit = limit;
        this.call = pluginCall;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new CalendarEventsReader(this.startMillis, this.endMillis, this.contentResolver, this.limit, this.call, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CalendarEventsReader reader = (CalendarEventsReader) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        reader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        PluginCall pluginCall = this.call;
        // A failed resume value is rethrown here, outside the try, so it propagates instead of
        // rejecting the call.
        kotlin.ResultKt.throwOnFailure(result);
        try {
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes the window start and then its end as appended path segments,
            // so these two calls must stay in this order.
            ContentUris.appendId(builder, this.startMillis);
            ContentUris.appendId(builder, this.endMillis);
            JSArray events = new JSArray();
            // Rows come one per occurrence, ordered by begin, so when the limit cuts the list the
            // earliest occurrences are kept. A null cursor leaves the list empty and the call is
            // still resolved.
            Cursor cursor = this.contentResolver.query(builder.build(), DeviceCalendarPlugin.PROJECTION, null, null, "begin ASC");
            if (cursor != null) {
                try {
                    // Each lookup throws if PROJECTION lacks the column; that exception falls to
                    // the generic catch and rejects the call with its message.
                    int eventIdColumn = cursor.getColumnIndexOrThrow("event_id");
                    int beginColumn = cursor.getColumnIndexOrThrow("begin");
                    int endColumn = cursor.getColumnIndexOrThrow("end");
                    int titleColumn = cursor.getColumnIndexOrThrow("title");
                    int locationColumn = cursor.getColumnIndexOrThrow("eventLocation");
                    int allDayColumn = cursor.getColumnIndexOrThrow("allDay");
                    int calendarIdColumn = cursor.getColumnIndexOrThrow("calendar_id");
                    int calendarNameColumn = cursor.getColumnIndexOrThrow("calendar_displayName");
                    while (cursor.moveToNext() && events.length() < this.limit) {
                        long eventId = cursor.getLong(eventIdColumn);
                        long begin = cursor.getLong(beginColumn);
                        long calendarId = cursor.getLong(calendarIdColumn);
                        JSObject event = new JSObject();
                        // The begin time keeps repeated occurrences of one event apart: calendar
                        // 3, event 42, begin 5000 gives android-calendar:3:42:5000.
                        event.put("uid", "android-calendar:" + calendarId + ':' + eventId + ':' + begin);
                        String title = cursor.getString(titleColumn);
                        if (title == null) {
                            title = "(untitled)";
                        }
                        event.put("title", title);
                        event.put("start", Instant.ofEpochMilli(begin).toString());
                        long end = cursor.getLong(endColumn);
                        // An end that is not after the start is reported as missing
                        String endText = end > begin ? Instant.ofEpochMilli(end).toString() : null;
                        event.put("end", endText);
                        event.put("allDay", cursor.getInt(allDayColumn) != 0);
                        // Location and calendar name go in as read, so either can be null.
                        event.put("location", cursor.getString(locationColumn));
                        event.put("calendarName", cursor.getString(calendarNameColumn));
                        events.put(event);
                    }
                } catch (Throwable error) {
                    // closeFinally closes the cursor, attaching any close failure to error, before
                    // error is rethrown to the handlers below.
                    kotlin.io.CloseableKt.closeFinally(cursor, error);
                    throw error;
                }
                cursor.close();
            }
            JSObject response = new JSObject();
            response.put("events", events);
            // The flag only says the limit was reached: with limit 2 and exactly two rows it is
            // true even though nothing was left out.
            response.put("truncated", events.length() >= this.limit);
            pluginCall.resolve(response);
        } catch (SecurityException e) {
            pluginCall.reject("Calendar permission is required", e);
        } catch (Exception e) {
            pluginCall.reject("Failed to read the device calendar: " + e.getMessage(), e);
        }
        return kotlin.Unit.INSTANCE;
    }
}
