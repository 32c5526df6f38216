/*
 * Robolectric tests of the Pomodoro focus service. The first test goes the whole way through
 * AppHost: the page's bridge call starts the countdown, and AppHost reports the notifications,
 * vibrations and events the app sends. The other tests build the service directly and send it
 * start, pause and resume intents. They move the main looper's clock forward, then read the
 * service's counters and the text of a freshly built notification.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Vibrator;

import host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PomodoroFocusTest {
    /**
     * Starts the service with a POMODORO_START intent that sets it running in the given mode, with
     * startId 1. Later commands in a test use startIds 2 and 3.
     */
    private static ServiceController<PomodoroFocusService> service(String title, String mode, int remaining) {
        Intent start = new Intent("com.obnorex.app.POMODORO_START").putExtra("title", title).putExtra("status", "running")
            .putExtra("timerMode", mode).putExtra("remainingSec", remaining);
        return Robolectric.buildService(PomodoroFocusService.class, start).create().startCommand(0, 1);
    }

    /**
     * Builds a new notification from the service's current fields, so a test can set those fields
     * directly and read the formatted time that results.
     */
    private static String text(PomodoroFocusService service) {
        return service.buildNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void countdownStartedFromThePagePausesFromItsNotification() throws Exception {
        AppHost host = AppHost.boot();
        shadowOf(host.application()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Registers for "command" events. The callbackId returned is where the pause event is
        // later answered.
        String listener = host.post("PomodoroFocus", "addListener", new JSONObject().put("eventName", "command"));
        assertTrue(host.call("PomodoroFocus", "start", new JSONObject().put("title", "Focus").put("remainingSec", 3)).getBoolean("success"));
        // A 3-second countdown given 5 s runs to zero and then 2 s into overtime, shown as +00:02.
        // After Pause, the same text is shown with Resume in place of Pause.
        host.advance(5000);
        host.pressNotificationButton("Pause");
        List<String> lines = host.drainLines();
        assertTrue(lines.contains("system: notification Focus | +00:02 | buttons: Pause, End"));
        assertTrue(lines.contains("system: notification Focus | +00:02 | buttons: Resume, End"));
        // Exactly one vibrate line, though the countdown passed zero and kept running.
        assertEquals(1, lines.stream().filter(line -> line.startsWith("system: vibrate")).count());
        assertEquals("pause", host.awaitAnswer(listener, 1000).getJSONObject("data").getString("action"));

        // End stops the service, and the host reports it destroyed.
        host.pressNotificationButton("End");
        assertTrue(host.drainLines().contains("system: PomodoroFocusService destroyed"));
    }

    @Test
    public void countdownRunsIntoOvertimeAndVibratesOnce() {
        PomodoroFocusService service = service("Read", "countdown", 3).get();
        // Over 5 s, remaining goes 3 to 0, overtime counts the 2 s past zero, and elapsed counts
        // all 5.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, service.remainingSec);
        assertEquals(2, service.overtimeSec);
        assertEquals(5, service.elapsedSec);
        assertEquals("+00:02", text(service));
        Vibrator vibrator = service.getSystemService(Vibrator.class);
        assertEquals("[0, 180, 100, 240]", java.util.Arrays.toString(shadowOf(vibrator).getPattern()));
        assertTrue(service.vibrated);
        // Overtime keeps counting after zero: 2 + 3 = 5.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(5, service.overtimeSec);
    }

    @Test
    public void pausedTimeIsNotCountedAndOnlyWholeSecondsAre() {
        ServiceController<PomodoroFocusService> controller = service("Write", "stopwatch", 0);
        PomodoroFocusService service = controller.get();
        // 2500 ms counts only 2 whole seconds.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(2, service.elapsedSec);
        // The 10 s spent paused add nothing.
        controller.withIntent(new Intent("com.obnorex.app.POMODORO_PAUSE")).startCommand(0, 2);
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        controller.withIntent(new Intent("com.obnorex.app.POMODORO_RESUME")).startCommand(0, 3);
        // 1999 ms after resume adds one second, giving 3. The half second left from before the
        // pause is not carried over, or the total would be 4.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(3, service.elapsedSec);
        // Stopwatch time has no + sign.
        assertEquals("00:03", text(service));
    }

    @Test
    public void titleIsCutAt80CharactersAndMinutesAreNotWrapped() {
        String longTitle = "x".repeat(100);
        PomodoroFocusService service = service(longTitle, "stopwatch", 0).get();
        // Only the first 80 of the 100 characters are kept.
        assertEquals(80, service.title.length());
        // 3725 s is 62 min 5 s; minutes past 59 are not folded into hours.
        service.elapsedSec = 3725;
        assertEquals("62:05", text(service));
        // In countdown mode the text comes from remainingSec: 65 s gives 01:05.
        service.timerMode = "countdown";
        service.remainingSec = 65;
        assertEquals("01:05", text(service));
    }
}
