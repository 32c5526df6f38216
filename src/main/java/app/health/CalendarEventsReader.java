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

/**
 * Coroutine body that reads calendar instances between startMillis and endMillis and resolves the
 * call with at most limit events.
 */
public final class CalendarEventsReader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final long startMillis;
    public final long endMillis;
    public final ContentResolver contentResolver;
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

    @Override // n4.g_2
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new CalendarEventsReader(this.startMillis, this.endMillis, this.contentResolver, this.limit, this.call, continuation);
    }

    @Override // t4.p_2
    public final Object invoke(Object obj, Object obj2) {
        CalendarEventsReader reader = (CalendarEventsReader) create(obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        reader.invokeSuspend(unit);
        return unit;
    }

    @Override // n4.g_2
    public final Object invokeSuspend(Object obj) {
        PluginCall pluginCall = this.call;
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The instances URI takes its time range as two path segments, start first and end
            // second.
            ContentUris.appendId(builder, this.startMillis);
            ContentUris.appendId(builder, this.endMillis);
            JSArray jSArray = new JSArray();
            Cursor cursor = this.contentResolver.query(builder.build(), DeviceCalendarPlugin.PROJECTION, null, null, "begin ASC");
            int maxEvents = this.limit;
            if (cursor != null) {
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("event_id");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("begin");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("end");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("title");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("eventLocation");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("allDay");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("calendar_id");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("calendar_displayName");
                    // The limit is checked after moveToNext, so one extra row is advanced past but
                    // never read; a limit of 0 or less returns no events.
                    while (cursor.moveToNext() && jSArray.length() < maxEvents) {
                        long eventId = cursor.getLong(columnIndexOrThrow);
                        long begin = cursor.getLong(columnIndexOrThrow2);
                        long calendarId = cursor.getLong(columnIndexOrThrow7);
                        JSObject jSObject = new JSObject();
                        // The uid joins calendar, event and begin time, so each occurrence of a
                        // repeating event gets its own id.
                        jSObject.put("uid", "android-calendar:" + calendarId + ':' + eventId + ':' + begin);
                        String string = cursor.getString(columnIndexOrThrow4);
                        if (string == null) {
                            string = "(untitled)";
                        }
                        jSObject.put("title", string);
                        jSObject.put("start", Instant.ofEpochMilli(begin).toString());
                        long end = cursor.getLong(columnIndexOrThrow3);
                        // An end that is not after the start is reported as missing
                        String endText = end > begin ? Instant.ofEpochMilli(end).toString() : null;
                        jSObject.put("end", endText);
                        jSObject.put("allDay", cursor.getInt(columnIndexOrThrow6) != 0);
                        jSObject.put("location", cursor.getString(columnIndexOrThrow5));
                        jSObject.put("calendarName", cursor.getString(columnIndexOrThrow8));
                        jSArray.put(jSObject);
                    }
                } catch (Throwable th) {
                    // Closes the cursor with the pending error attached, then rethrows it.
                    kotlin.io.CloseableKt.closeFinally(cursor, th);
                    throw th;
                }
                cursor.close();
            }
            JSObject jSObject2 = new JSObject();
            jSObject2.put("events", jSArray);
            // Reaching the limit counts as truncated even when exactly limit events existed.
            jSObject2.put("truncated", jSArray.length() >= maxEvents);
            pluginCall.resolve(jSObject2);
        } catch (SecurityException e) {
            pluginCall.reject("Calendar permission is required", e);
        } catch (Exception e) {
            pluginCall.reject("Failed to read the device calendar: " + e.getMessage(), e);
        }
        return kotlin.Unit.INSTANCE;
    }
}
