/*
 * Drives the DeviceCalendar plugin through the booted app host. Events are added to
 * CalendarStandIn.EVENTS, and the calendar read permission is granted through Robolectric's shadow
 * application. The readEvents answers are then checked for their order, fields and truncation
 * flag, and for the instance range the plugin queried. The range checks read the last query URI
 * that CalendarStandIn keeps, and the permission test answers the system dialog twice.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import host.AppHost;
import host.CalendarStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceCalendarPluginTest {
    private static final long DAY = 86_400_000L;
    /**
     * A fixed UTC midnight, so expected ISO start and end strings can be written out exactly.
     */
    private static final long START = Instant.parse("2030-01-07T00:00:00Z").toEpochMilli();
    private AppHost host;

    @Before
    public void boot() {
        host = AppHost.boot();
    }

    private void grant() {
        shadowOf(host.application()).grantPermissions("android.permission.READ_CALENDAR");
    }

    /**
     * Each event sits in calendar 3 and repeats every DAY, occurrences times in all; begin and end
     * are epoch milliseconds.
     */
    private static void event(long id, String title, long begin, long end, int occurrences) {
        CalendarStandIn.Event event = new CalendarStandIn.Event();
        event.id = id;
        event.calendarId = 3;
        event.title = title;
        event.begin = begin;
        event.end = end;
        event.repeatEveryMs = DAY;
        event.occurrences = occurrences;
        CalendarStandIn.EVENTS.add(event);
    }

    private JSONObject read(JSONObject options) throws Exception {
        return host.call("DeviceCalendar", "readEvents", options);
    }

    /**
     * The instance-range query URI ends in the start and end milliseconds, so its last two path
     * segments are the range the plugin asked for.
     */
    private List<String> range() {
        List<String> segments = CalendarStandIn.lastQuery.getPathSegments();
        return segments.subList(segments.size() - 2, segments.size());
    }

    @Test
    public void readEventsReturnsTheInstancesInTheRangeOrderedByBegin() throws Exception {
        grant();
        // Standup runs 09:00 to 09:15 on three days, and the untitled event at 01:00 has zero
        // length, so it has no end field. A two-day range holds Standup's first two days and the
        // untitled one, so three instances come back, with the 01:00 one first.
        event(7, "Standup", START + 9 * 3_600_000L, START + 9 * 3_600_000L + 900_000L, 3);
        event(8, null, START + 3_600_000L, START + 3_600_000L, 1);
        JSONObject answer = read(new JSONObject().put("startMs", START).put("endMs", START + 2 * DAY));
        JSONObject data = answer.getJSONObject("data");
        JSONArray events = data.getJSONArray("events");
        assertEquals(3, events.length());
        JSONObject untitled = events.getJSONObject(0);
        assertEquals("(untitled)", untitled.getString("title"));
        assertFalse(untitled.has("end"));
        JSONObject standup = events.getJSONObject(1);
        // The uid joins calendar id 3, event id 7 and the instance's begin milliseconds.
        assertEquals("android-calendar:3:7:" + (START + 9 * 3_600_000L), standup.getString("uid"));
        assertEquals("2030-01-07T09:15:00Z", standup.getString("end"));
        assertEquals("2030-01-08T09:00:00Z", events.getJSONObject(2).getString("start"));
        assertFalse(data.getBoolean("truncated"));
    }

    @Test
    public void readEventsRejectsUntilThePermissionIsGranted() throws Exception {
        JSONObject answer = read(new JSONObject());
        assertFalse(answer.getBoolean("success"));
        assertEquals("Calendar permission has not been granted", answer.getJSONObject("error").getString("message"));
    }

    @Test
    public void requestPermissionsAnswersEachDialogAsTheUserChose() throws Exception {
        JSONObject calendar = new JSONObject().put("permissions", new JSONArray().put("calendar"));
        String denied = host.post("DeviceCalendar", "requestPermissions", calendar);
        host.answerPermissionDialog(false);
        assertEquals("denied", host.awaitAnswer(denied, 5000).getJSONObject("data").getString("calendar"));

        String granted = host.post("DeviceCalendar", "requestPermissions", calendar);
        host.answerPermissionDialog(true);
        assertEquals("granted", host.awaitAnswer(granted, 5000).getJSONObject("data").getString("calendar"));
    }

    /**
     * With no options the start lies within a minute of now less 30 days, and the span is 395
     * days: 30 back plus 365 ahead. A 1000-day request ends at START plus 730 days.
     */
    @Test
    public void rangeDefaultsTo30DaysBackAnd365AheadAndIsCappedAt730Days() throws Exception {
        grant();
        long before = System.currentTimeMillis();
        read(new JSONObject());
        List<String> defaults = range();
        long start = Long.parseLong(defaults.get(0));
        assertTrue(Math.abs(start - (before - 30 * DAY)) < 60_000);
        assertEquals(395 * DAY, Long.parseLong(defaults.get(1)) - start);

        read(new JSONObject().put("startMs", START).put("endMs", START + 1000 * DAY));
        assertEquals(String.valueOf(START + Duration.ofDays(730).toMillis()), range().get(1));
    }

    @Test
    public void limitIsClampedAndReachingItCountsAsTruncated() throws Exception {
        grant();
        event(1, "Daily", START, START + 60_000L, 5);
        JSONObject options = new JSONObject().put("startMs", START).put("endMs", START + 10 * DAY);
        // One daily event gives five instances in a ten-day window. options is changed in place,
        // so each call keeps the range. A limit of 0 clamps to 1 and counts as truncated, and a
        // limit of exactly 5 also reports truncated. Only a limit of 5000 returns all five
        // untruncated.
        JSONObject clamped = read(options.put("limit", 0)).getJSONObject("data");
        assertEquals(1, clamped.getJSONArray("events").length());
        assertTrue(clamped.getBoolean("truncated"));

        JSONObject exact = read(options.put("limit", 5)).getJSONObject("data");
        assertEquals(5, exact.getJSONArray("events").length());
        assertTrue(exact.getBoolean("truncated"));

        JSONObject all = read(options.put("limit", 5000)).getJSONObject("data");
        assertEquals(5, all.getJSONArray("events").length());
        assertFalse(all.getBoolean("truncated"));
    }
}
