/*
 * Keeps a Pomodoro timer alive as a foreground service and mirrors it in an ongoing notification.
 * Start and update intents overwrite the title, status, mode and counters from their extras.
 * Pause, resume and end intents change the status and announce the command to the app through a
 * package-scoped broadcast; the notification's own buttons send these intents back to this
 * service. A main-thread handler runs tickRunnable once a second, and tick turns real elapsed time
 * into whole-second counter changes. lastTickTime is the shared anchor that each path resets, so
 * time is neither lost nor counted twice.
 */
package com.obnorex.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public final class PomodoroFocusService extends Service {
  private static final String CHANNEL_ID = "pomodoro_focus";
  /**
   * Fixed ID so startForeground, updateNotification and stopForeground all act on the same
   * notification.
   */
  private static final int NOTIFICATION_ID = 2207;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public String title = "Pomodoro";
  /**
   * Only the exact value "running" makes tick advance the counters; any other value is treated as
   * stopped.
   */
  public String status = "paused";
  /**
   * With "countdown", tick drains remainingSec and moves the excess into overtimeSec; "stopwatch"
   * makes the notification show elapsedSec instead.
   */
  public String timerMode = "countdown";
  public int remainingSec;
  public int elapsedSec;
  public int overtimeSec;
  /**
   * elapsedRealtime milliseconds of the last counted tick; zero or less means there is no anchor
   * yet, so tick only sets it.
   */
  public long lastTickTime;
  /**
   * Set once remainingSec reaches zero so the vibration fires only once per service instance.
   */
  public boolean vibrated;

  @Override
  public void onCreate() {
    super.onCreate();
    NotificationManager manager = getSystemService(NotificationManager.class);
    // Low importance keeps the once-a-second reposts silent; creating a channel that already
    // exists again has no effect.
    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Pomodoro focus", NotificationManager.IMPORTANCE_LOW));
    // Starts the loop at once; it keeps running while paused, but tick only counts time when the
    // status is running.
    handler.post(tickRunnable);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent == null ? null : intent.getAction();
    // A null intent, as on a sticky restart, or an intent with no action leaves all state
    // untouched.
    if (action == null) return START_STICKY;
    switch (action) {
      case "com.obnorex.app.POMODORO_START":
      case "com.obnorex.app.POMODORO_UPDATE": {
        // Counts the time up to now under the old status and mode before the extras replace them,
        // so seconds already passed go to the previous state.
        tick();
        String nextTitle = intent.getStringExtra("title");
        // Titles are cut to 80 characters; a 100-character extra keeps only its first 80.
        title = nextTitle == null ? title : nextTitle.substring(0, Math.min(80, nextTitle.length()));
        String nextStatus = intent.getStringExtra("status");
        status = nextStatus == null ? status : nextStatus;
        String nextTimerMode = intent.getStringExtra("timerMode");
        timerMode = nextTimerMode == null ? timerMode : nextTimerMode;
        // A missing int extra keeps the current value, because the field itself is passed as the
        // default.
        remainingSec = intent.getIntExtra("remainingSec", remainingSec);
        elapsedSec = intent.getIntExtra("elapsedSec", elapsedSec);
        overtimeSec = intent.getIntExtra("overtimeSec", overtimeSec);
        // Re-anchors the clock after the counters were overwritten, so the next tick counts only
        // from this moment.
        lastTickTime = SystemClock.elapsedRealtime();
        // Called on every start or update, which both promotes the service and replaces the
        // notification content.
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
      }
      case "com.obnorex.app.POMODORO_PAUSE":
        // Credits the running seconds before switching to paused; otherwise they would be dropped.
        tick();
        status = "paused";
        broadcastCommand("pause");
        updateNotification();
        return START_STICKY;
      case "com.obnorex.app.POMODORO_RESUME":
        // No tick here: paused time must not be counted, so the anchor is simply reset to now.
        status = "running";
        lastTickTime = SystemClock.elapsedRealtime();
        broadcastCommand("resume");
        updateNotification();
        return START_STICKY;
      case "com.obnorex.app.POMODORO_END":
        // A final tick makes the counters include the last partial run before "end" is broadcast.
        tick();
        broadcastCommand("end");
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        return START_STICKY;
      default:
        return START_STICKY;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    // Stops the self-reposting loop so the handler no longer calls into a destroyed service.
    handler.removeCallbacks(tickRunnable);
    super.onDestroy();
  }

  public final Runnable tickRunnable = () -> {
    tick();
    // While running, the notification is reposted with the advanced time.
    if ("running".equals(status)) updateNotification();
    // Reschedules itself until onDestroy removes it; any drift in the delay is absorbed because
    // tick measures real elapsed time.
    handler.postDelayed(this.tickRunnable, 1000);
  };

  // Advances the counters by the whole seconds passed since the last tick while running.
  public void tick() {
    // When not running or not yet anchored, only the anchor is refreshed, so idle time is never
    // counted on a later resume.
    if (!"running".equals(status) || lastTickTime <= 0) {
      lastTickTime = SystemClock.elapsedRealtime();
      return;
    }
    long now = SystemClock.elapsedRealtime();
    // Integer division floors: 2,500 ms since the last tick gives a delta of 2.
    int delta = (int) ((now - lastTickTime) / 1000L);
    // Under one second returns without moving the anchor, so the partial second carries into the
    // next tick.
    if (delta <= 0) return;
    elapsedSec += delta;
    if ("countdown".equals(timerMode)) {
      // next can go negative: with remainingSec 3 and delta 5, remainingSec becomes 0 and
      // overtimeSec grows by 2.
      int next = remainingSec - delta;
      remainingSec = Math.max(0, next);
      if (next < 0) overtimeSec += -next;
      if (remainingSec == 0 && !vibrated) {
        vibrated = true;
        Vibrator vibrator = getSystemService(Vibrator.class);
        // Waveform of 0 ms wait, 180 ms buzz, 100 ms pause and 240 ms buzz; repeat index -1 plays
        // it once.
        if (vibrator != null) vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 180, 100, 240}, -1));
      }
    }
    lastTickTime = now;
  }

  public void broadcastCommand(String command) {
    // setPackage limits delivery to receivers inside this app.
    sendBroadcast(new Intent("com.obnorex.app.POMODORO_COMMAND").setPackage(getPackageName()).putExtra("command", command));
  }

  public Notification buildNotification() {
    // Stopwatch mode shows elapsedSec; otherwise the text shows overtime with a "+" prefix once
    // the countdown is past zero, else the remaining time. For example, overtimeSec 75 shows
    // "+01:15".
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
      .setContentTitle(title)
      .setContentText((overtimeSec > 0 ? "+" : "") + formatTime("stopwatch".equals(timerMode) ? elapsedSec : (overtimeSec > 0 ? overtimeSec : remainingSec)))
      .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setCategory(Notification.CATEGORY_STOPWATCH)
      .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    // The toggle button's label and action follow the current status; request codes 1 and 2 keep
    // the two service PendingIntents apart so FLAG_UPDATE_CURRENT does not merge them.
    builder.addAction(0, "running".equals(status) ? "Pause" : "Resume",
      PendingIntent.getService(this, 1, new Intent(this, PomodoroFocusService.class).setAction("running".equals(status) ? "com.obnorex.app.POMODORO_PAUSE" : "com.obnorex.app.POMODORO_RESUME"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    builder.addAction(0, "End",
      PendingIntent.getService(this, 2, new Intent(this, PomodoroFocusService.class).setAction("com.obnorex.app.POMODORO_END"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    return builder.build();
  }

  private static String formatTime(int seconds) {
    // Minutes are not capped at 59: 3,725 seconds formats as "62:05".
    return String.format("%02d:%02d", seconds / 60, seconds % 60);
  }

  public void updateNotification() {
    try {
      NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification());
    } catch (SecurityException ignored) {
      // Posting fails without notification permission; the timer keeps running.
    }
  }

}
