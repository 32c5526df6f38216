/*
 * Exercises the HealthConnect plugin through the booted app host. Records go into
 * HealthConnectStandIn as JSON, permissions are granted through Robolectric's shadow application,
 * and readData answers are flattened into "type dayKey value" lines for comparison. The tests
 * cover availability, install-page fallbacks, permission requests and read failures. They also
 * cover daily totals, latest-per-day readings, paging, sleep totals keyed by wake day, exercise
 * sessions and the default fourteen-day window. Record times such as "-2d 08:00" are matched
 * against day(2), so they fall on the local day that many days back.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.getcapacitor.JSArray;

import host.AppHost;
import host.HealthConnectStandIn;
import host.SystemApps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthConnectPluginTest {
    private AppHost host;

    @Before
    public void boot() {
        host = AppHost.boot();
    }

    private void record(String json) throws Exception {
        HealthConnectStandIn.insert(host.application(), new JSONObject(json));
    }

    /**
     * Each name gets the health permission prefix, so grant with READ_STEPS grants the full steps
     * read permission.
     */
    private void grant(String... permissions) {
        for (String permission : permissions) {
            shadowOf(host.application()).grantPermissions("android.permission.health." + permission);
        }
    }

    /**
     * An ISO local date, the same form as the dayKey values in readData's samples.
     */
    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    private JSONObject call(String method, JSONObject options) {
        return host.call("HealthConnect", method, options);
    }

    /**
     * Null on success; otherwise the error message of the rejection.
     */
    private static String error(JSONObject answer) throws Exception {
        return answer.optBoolean("success") ? null : answer.getJSONObject("error").getString("message");
    }

    private JSONObject read(JSONObject options) throws Exception {
        JSONObject answer = call("readData", options);
        // The whole answer serves as the failure message, so a rejection shows its error.
        assertTrue(answer.toString(), answer.optBoolean("success"));
        return answer.getJSONObject("data");
    }

    /** The samples as "type dayKey value" lines, in order. */
    private static List<String> samples(JSONObject data) throws Exception {
        List<String> lines = new ArrayList<>();
        JSONArray samples = data.getJSONArray("samples");
        for (int i = 0; i < samples.length(); i++) {
            JSONObject sample = samples.getJSONObject(i);
            // Values pass through getDouble, so whole numbers print with a trailing .0, as in
            // 5500.0.
            lines.add(sample.getString("type") + " " + sample.getString("dayKey") + " " + sample.getDouble("value"));
        }
        return lines;
    }

    /**
     * With Health Connect installed the plugin reports it as available. Once it is not installed,
     * available turns false while needsInstall stays false.
     */
    @Test
    public void isAvailableAnswersWhetherTheDeviceHasHealthConnect() throws Exception {
        JSONObject data = call("isAvailable", null).getJSONObject("data");
        assertTrue(data.getBoolean("available"));
        assertFalse(data.getBoolean("needsInstall"));
        HealthConnectStandIn.installed = false;
        data = call("isAvailable", null).getJSONObject("data");
        assertFalse(data.getBoolean("available"));
        assertFalse(data.getBoolean("needsInstall"));
    }

    @Test
    public void openHealthConnectAppOpensThePlayStoreThenTheWebStoreAndRejectsWhenNeitherOpens() throws Exception {
        // The Play Store app is opened first. With that gone, the web store page is used. With the
        // browser package also removed, no page opens and the call rejects.
        assertTrue(call("openHealthConnectApp", null).optBoolean("success"));
        assertTrue(host.drainLines().contains(
            "system: startActivity market://details?id=com.google.android.apps.healthdata#Intent;package=com.android.vending;end"));
        SystemApps.playStore(host.application(), false);
        assertTrue(call("openHealthConnectApp", null).optBoolean("success"));
        assertTrue(host.drainLines().contains(
            "system: startActivity https://play.google.com/store/apps/details?id=com.google.android.apps.healthdata"));
        shadowOf(host.application().getPackageManager()).removePackage("com.android.browser");
        assertTrue(error(call("openHealthConnectApp", null)).startsWith("Could not open Health Connect install page"));
    }

    @Test
    public void requestPermissionsResolvesTheScopesTheUserGrantedAndGetGrantedPermissionsReadsThem() throws Exception {
        String callbackId = host.post("HealthConnect", "requestPermissions", null);
        host.pump();
        // While the posted request waits on its dialog, a second request rejects instead of
        // queuing.
        assertEquals("A Health Connect permission request is already in progress", error(call("requestPermissions", null)));
        host.answerPermissionDialog(Arrays.asList("android.permission.health.READ_SLEEP", "android.permission.health.READ_STEPS"));
        // The dialog granted sleep before steps, yet the answer lists steps first, so the order
        // comes from the plugin's scope list, not the dialog.
        assertEquals("[\"steps\",\"sleep\"]", host.awaitAnswer(callbackId, 5000).getJSONObject("data").getJSONArray("granted").toString());
        assertEquals("[\"steps\",\"sleep\"]", call("getGrantedPermissions", null).getJSONObject("data").getJSONArray("granted").toString());
    }

    @Test
    public void withoutHealthConnectNothingIsGrantedAndReadDataRejectsAsItDoesWhenAReadFails() throws Exception {
        grant("READ_STEPS");
        record("{\"type\":\"steps\",\"start\":\"-1d 08:00\",\"end\":\"-1d 09:00\",\"count\":10}");
        // Every readRecords call now throws, and readData rejects with the thrown message
        // appended.
        HealthConnectStandIn.overrides(host.application()).setReadRecords(request -> {
            throw new IllegalStateException("Health Connect stopped");
        });
        assertEquals("Could not read Health Connect data: Health Connect stopped", error(call("readData", null)));
        HealthConnectStandIn.installed = false;
        // Without Health Connect, both permission calls still resolve with empty lists, while
        // readData rejects.
        assertEquals("[]", call("requestPermissions", null).getJSONObject("data").getJSONArray("granted").toString());
        assertEquals("[]", call("getGrantedPermissions", null).getJSONObject("data").getJSONArray("granted").toString());
        assertEquals("Health Connect is not available", error(call("readData", null)));
    }

    @Test
    public void readDataReturnsSamplesAndSessionsOfExactlyTheGrantedTypes() throws Exception {
        record("{\"type\":\"steps\",\"start\":\"-2d 08:00\",\"end\":\"-2d 09:00\",\"count\":4000}");
        record("{\"type\":\"steps\",\"start\":\"-2d 18:00\",\"end\":\"-2d 18:30\",\"count\":1500}");
        record("{\"type\":\"steps\",\"start\":\"-1d 07:00\",\"end\":\"-1d 08:00\",\"count\":6000}");
        record("{\"type\":\"activeCalories\",\"start\":\"-1d 07:00\",\"end\":\"-1d 08:00\",\"kcal\":320}");
        record("{\"type\":\"distance\",\"start\":\"-1d 07:00\",\"end\":\"-1d 08:00\",\"meters\":5200}");
        record("{\"type\":\"exercise\",\"start\":\"-1d 07:00\",\"end\":\"-1d 07:45\",\"exerciseType\":56}");
        record("{\"type\":\"heartRate\",\"samples\":[[\"-1d 07:10\",120],[\"-1d 07:20\",150],[\"-1d 07:30\",141]]}");
        record("{\"type\":\"restingHeartRate\",\"time\":\"-1d 06:00\",\"bpm\":58}");
        record("{\"type\":\"weight\",\"time\":\"-2d 07:00\",\"kg\":70.4}");
        record("{\"type\":\"sleep\",\"start\":\"-2d 23:30\",\"end\":\"-1d 06:45\"}");
        // Only four types are granted, so the active calories, distance, resting heart rate and
        // sleep records stay out of both samples and sessions.
        grant("READ_STEPS", "READ_EXERCISE", "READ_HEART_RATE", "READ_WEIGHT");
        JSONObject data = read(null);
        // Steps are totalled per day: 4000 plus 1500 gives 5500 two days back, and 6000 yesterday.
        // The 07:00 to 07:45 exercise is 45 minutes, heart rate averages (120 + 150 + 141) / 3 =
        // 137, and weight keeps its 70.4 kg. Lines are grouped by type, with the earlier day
        // first.
        assertEquals(Arrays.asList("steps " + day(2) + " 5500.0", "steps " + day(1) + " 6000.0", "exercise_minutes " + day(1) + " 45.0",
            "heart_rate " + day(1) + " 137.0", "weight " + day(2) + " 70.4"), samples(data));
        JSONObject session = data.getJSONArray("sessions").getJSONObject(0);
        assertEquals(1, data.getJSONArray("sessions").length());
        // Exercise type 56 comes back as running. The session's 2700 seconds is 45 minutes, and
        // its average and maximum come from the three heart-rate samples inside it.
        assertEquals("running", session.getString("type"));
        assertEquals(2700, session.getInt("durationSec"));
        assertEquals(137.0, session.getDouble("avgHr"), 0);
        assertEquals(150.0, session.getDouble("maxHr"), 0);
        // Distance, calories and elevation aggregates are left out because none of their reads is
        // granted.
        assertFalse(session.has("distanceKm") || session.has("activeKcal") || session.has("elevationM"));
    }

    @Test
    public void dailyTotalsFallInLocalDayBuckets() throws Exception {
        // A 23:00 walk counts on its own day and a 00:10 walk on the next, so totals follow local
        // day boundaries. Distance comes back in kilometres, so 1500 m becomes 1.5.
        record("{\"type\":\"steps\",\"start\":\"-2d 23:00\",\"end\":\"-2d 23:30\",\"count\":100}");
        record("{\"type\":\"steps\",\"start\":\"-1d 00:10\",\"end\":\"-1d 00:40\",\"count\":200}");
        record("{\"type\":\"distance\",\"start\":\"-1d 23:50\",\"end\":\"-1d 23:59\",\"meters\":1500}");
        grant("READ_STEPS", "READ_DISTANCE");
        assertEquals(Arrays.asList("steps " + day(2) + " 100.0", "steps " + day(1) + " 200.0", "distance " + day(1) + " 1.5"),
            samples(read(null)));
    }

    @Test
    public void theLatestReadingOfEachDayCountsAndATieKeepsTheFirst() throws Exception {
        // Two readings two days back share 09:00, and the first one stored, 60, wins. Yesterday's
        // 21:00 reading of 61 beats the 07:00 reading of 58, although it was stored earlier.
        record("{\"type\":\"restingHeartRate\",\"time\":\"-2d 09:00\",\"bpm\":60}");
        record("{\"type\":\"restingHeartRate\",\"time\":\"-2d 09:00\",\"bpm\":64}");
        record("{\"type\":\"restingHeartRate\",\"time\":\"-1d 21:00\",\"bpm\":61}");
        record("{\"type\":\"restingHeartRate\",\"time\":\"-1d 07:00\",\"bpm\":58}");
        grant("READ_RESTING_HEART_RATE");
        assertEquals(Arrays.asList("resting_hr " + day(2) + " 60.0", "resting_hr " + day(1) + " 61.0"), samples(read(null)));
    }

    @Test
    public void recordsPastTheFirstResultPageAreRead() throws Exception {
        // A thousand heart-rate and a thousand resting readings, one per minute from 00:00 to
        // 16:39 two days back, sit alongside yesterday's single readings. Those readings coming
        // back shows reading continues past the first result page.
        for (int minute = 0; minute < 1000; minute++) {
            String time = String.format("-2d %02d:%02d", minute / 60, minute % 60);
            record("{\"type\":\"heartRate\",\"samples\":[[\"" + time + "\",60]]}");
            record("{\"type\":\"restingHeartRate\",\"time\":\"" + time + "\",\"bpm\":50}");
        }
        record("{\"type\":\"heartRate\",\"samples\":[[\"-1d 07:00\",90]]}");
        record("{\"type\":\"restingHeartRate\",\"time\":\"-1d 07:00\",\"bpm\":55}");
        grant("READ_HEART_RATE", "READ_RESTING_HEART_RATE");
        assertEquals(Arrays.asList("heart_rate " + day(2) + " 60.0", "heart_rate " + day(1) + " 90.0",
            "resting_hr " + day(2) + " 50.0", "resting_hr " + day(1) + " 55.0"), samples(read(null)));
    }

    @Test
    public void sleepIsKeyedByTheWakeDayInItsEndOffsetWithStageTotalsOrTheWholeSessionAsleep() throws Exception {
        // The first session runs 23:30 to 06:45 at +08:00 and is keyed by the wake day. Stage
        // minutes are 150 for stage 4, 120 each for stages 5 and 6, 15 each for stages 1 and 7, 10
        // for stage 2 and 5 for stage 3. Core, 160, is stages 4 and 2. Deep and rem take 120 each,
        // and awake, 30, is stages 1 and 7. Asleep, 400, is core plus deep plus rem, and stage 3
        // counts nowhere.
        record("{\"type\":\"sleep\",\"offset\":\"+08:00\",\"start\":\"2026-12-09T15:30:00Z\",\"end\":\"2026-12-09T22:45:00Z\",\"stages\":["
            + "{\"stage\":4,\"start\":\"2026-12-09T15:30:00Z\",\"end\":\"2026-12-09T18:00:00Z\"},"
            + "{\"stage\":5,\"start\":\"2026-12-09T18:00:00Z\",\"end\":\"2026-12-09T20:00:00Z\"},"
            + "{\"stage\":6,\"start\":\"2026-12-09T20:00:00Z\",\"end\":\"2026-12-09T22:00:00Z\"},"
            + "{\"stage\":1,\"start\":\"2026-12-09T22:00:00Z\",\"end\":\"2026-12-09T22:15:00Z\"},"
            + "{\"stage\":7,\"start\":\"2026-12-09T22:15:00Z\",\"end\":\"2026-12-09T22:30:00Z\"},"
            + "{\"stage\":2,\"start\":\"2026-12-09T22:30:00Z\",\"end\":\"2026-12-09T22:40:00Z\"},"
            + "{\"stage\":3,\"start\":\"2026-12-09T22:40:00Z\",\"end\":\"2026-12-09T22:45:00Z\"}]}");
        record("{\"type\":\"sleep\",\"offset\":\"+08:00\",\"start\":\"2026-12-10T14:00:00Z\",\"end\":\"2026-12-10T21:00:00Z\"}");
        grant("READ_SLEEP");
        // Bedtime and waketime are local minutes after midnight, so 23:30 gives 1410 and 06:45
        // gives 405. The second session runs 22:00 to 05:00 local with no stages, so its whole 420
        // minutes count as asleep, with 1320 and 300.
        assertEquals(Arrays.asList("sleep_asleep 2026-12-10 400.0", "sleep_deep 2026-12-10 120.0", "sleep_rem 2026-12-10 120.0",
            "sleep_core 2026-12-10 160.0", "sleep_awake 2026-12-10 30.0", "bedtime 2026-12-10 1410.0", "waketime 2026-12-10 405.0",
            "sleep_asleep 2026-12-11 420.0", "bedtime 2026-12-11 1320.0", "waketime 2026-12-11 300.0"),
            samples(read(new JSONObject().put("sinceDayKey", "2026-12-01"))));
    }

    @Test
    public void exerciseTypesMapToWorkoutTypesAndSessionsCarryOnlyGrantedAggregates() throws Exception {
        // Types 8, 57, 74 and 2 are expected back as cycling, running, swimming and other, with
        // sessions in start order.
        record("{\"type\":\"exercise\",\"start\":\"-3d 07:00\",\"end\":\"-3d 08:00\",\"exerciseType\":8}");
        record("{\"type\":\"exercise\",\"start\":\"-1d 07:00\",\"end\":\"-1d 07:30\",\"exerciseType\":57}");
        record("{\"type\":\"exercise\",\"start\":\"-1d 18:00\",\"end\":\"-1d 18:01:30\",\"exerciseType\":74}");
        record("{\"type\":\"exercise\",\"start\":\"-1d 20:00\",\"end\":\"-1d 20:10\",\"exerciseType\":2}");
        record("{\"type\":\"distance\",\"start\":\"-3d 07:00\",\"end\":\"-3d 08:00\",\"meters\":20000}");
        record("{\"type\":\"activeCalories\",\"start\":\"-3d 07:00\",\"end\":\"-3d 08:00\",\"kcal\":600}");
        grant("READ_EXERCISE", "READ_DISTANCE");
        JSONObject data = read(null);
        JSONArray sessions = data.getJSONArray("sessions");
        List<String> types = new ArrayList<>();
        for (int i = 0; i < sessions.length(); i++) {
            types.add(sessions.getJSONObject(i).getString("type"));
        }
        assertEquals(Arrays.asList("cycling", "running", "swimming", "other"), types);
        // Only distance is granted besides exercise, so the cycling session gets 20000 m as 20.0
        // km and no calories.
        assertEquals(20.0, sessions.getJSONObject(0).getDouble("distanceKm"), 1e-9);
        assertFalse(sessions.getJSONObject(0).has("activeKcal"));
        // Exercise minutes add up per day: 60 three days back, and yesterday 30 + 1.5 + 10 = 41.5,
        // with the 90-second session counting as a fraction.
        assertTrue(samples(data).containsAll(Arrays.asList("exercise_minutes " + day(3) + " 60.0", "exercise_minutes " + day(1) + " 41.5")));
    }

    @Test
    public void nonFiniteValuesAreDropped() throws Exception {
        // The plugin instance is taken from the bridge so that addSample can be called directly.
        HealthConnectPlugin plugin = (HealthConnectPlugin) host.activity.getBridge().getPlugin("HealthConnect").getInstance();
        JSArray samples = new JSArray();
        plugin.addSample(samples, "2026-12-10", "hrv", Double.NaN, "ms");
        plugin.addSample(samples, "2026-12-10", "hrv", Double.POSITIVE_INFINITY, "ms");
        plugin.addSample(samples, "2026-12-10", "hrv", 42.5, "ms");
        // NaN and positive infinity are dropped, leaving only 42.5.
        assertEquals(1, samples.length());
    }

    @Test
    public void withoutAUsableSinceDayKeyTheWindowIsTheLastFourteenDays() throws Exception {
        record("{\"type\":\"steps\",\"start\":\"-15d 12:00\",\"end\":\"-15d 12:30\",\"count\":100}");
        record("{\"type\":\"steps\",\"start\":\"-13d 12:00\",\"end\":\"-13d 12:30\",\"count\":200}");
        grant("READ_STEPS");
        List<String> lastFourteenDays = Arrays.asList("steps " + day(13) + " 200.0");
        // Without sinceDayKey the window keeps the steps from 13 days back and drops the ones from
        // 15. A key not in ISO form falls back the same way, while a key 20 days back takes in
        // both.
        assertEquals(lastFourteenDays, samples(read(null)));
        assertEquals(lastFourteenDays, samples(read(new JSONObject().put("sinceDayKey", "12/01/2026"))));
        assertEquals(Arrays.asList("steps " + day(15) + " 100.0", "steps " + day(13) + " 200.0"),
            samples(read(new JSONObject().put("sinceDayKey", day(20)))));
    }
}
