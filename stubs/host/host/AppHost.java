// The host that stands in for Android here: boots MainActivity under Robolectric the way the system
// does, plays the web page's part on Capacitor's androidBridge, and reports what the app hands back
// to the page ("page:" lines) and to the system ("system:" lines).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.getcapacitor.MessageHandler;
import com.obnorex.app.MainActivity;
import com.obnorex.app.PomodoroFocusService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

public final class AppHost {
    private static final String FROM_NATIVE = "script window.Capacitor.fromNative(";

    public final ActivityController<MainActivity> controller;
    public MainActivity activity;
    public WebView webView;
    private MessageHandler bridgeInterface;
    private final List<String> lines = new ArrayList<>();
    private final List<JSONObject> pageMessages = new ArrayList<>();
    private int nextCallbackId = 1;
    private int cacheMode;
    private boolean finishReported;
    private ShadowActivity.PermissionsRequest permissionRequest;
    private ServiceController<PomodoroFocusService> service;
    private int startId;
    private android.app.Notification foregroundShown;
    private android.app.Notification postedShown;
    /** The notification the app showed last; its buttons are what the user can press. */
    public android.app.Notification notification;
    private long[] vibration;

    private AppHost() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "131.0.6778.200";
        // The WebView package reported is fixed to this name and version, whatever the device
        // would report.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        RecordingWebView.drain();
        RecordingWebView.currentUrl = null;
        application().registerActivityLifecycleCallbacks(new Lifecycle());
        CalendarStandIn.EVENTS.clear();
        FoldStandIn.install();
        HealthConnectStandIn.reset();
        try {
            SystemApps.install(application());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        UpdateServer.routeHosts();
        UpdateServer.stop();
        shadowOf(application().getPackageManager()).setCanRequestPackageInstalls(false);
        forgetFileProviderRoots();
        Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        attach(controller.get());
        pump();
        lines.clear();
        pageMessages.clear();
    }

    private void attach(MainActivity mainActivity) {
        activity = mainActivity;
        webView = activity.getBridge().getWebView();
        bridgeInterface = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        finishReported = false;
        cacheMode = webView.getSettings().getCacheMode();
    }

    /** Reports the activity's creation and destruction (a recreate shows both). */
    private final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(android.app.Activity created, android.os.Bundle state) {
            if (activity != null) {
                RecordingWebView.record(created.getClass().getSimpleName() + " created");
            }
        }
        public void onActivityResumed(android.app.Activity resumed) {
            if (resumed instanceof MainActivity && resumed != activity && activity != null) {
                attach((MainActivity) resumed);
            }
        }
        public void onActivityDestroyed(android.app.Activity destroyed) {
            RecordingWebView.record(destroyed.getClass().getSimpleName() + " destroyed");
        }
        public void onActivityStarted(android.app.Activity started) {}
        public void onActivityPaused(android.app.Activity paused) {}
        public void onActivityStopped(android.app.Activity stopped) {}
        public void onActivitySaveInstanceState(android.app.Activity saved, android.os.Bundle state) {}
    }

    /**
     * FileProvider keeps each authority's roots in a static cache; a device's cache folder never
     * moves, but each Robolectric run gets a new one, so the cache from an earlier run is dropped.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes MainActivity with its plugins, bridge and page. */
    public static AppHost boot() {
        return new AppHost();
    }

    public Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts a call to the bridge as the page's JavaScript does; returns its callbackId. */
    public String post(String pluginId, String methodName, JSONObject options) {
        String callbackId = String.valueOf(nextCallbackId++);
        try {
            JSONObject message = new JSONObject()
                .put("type", "message")
                .put("callbackId", callbackId)
                .put("pluginId", pluginId)
                .put("methodName", methodName)
                .put("options", options == null ? new JSONObject() : options);
            bridgeInterface.postMessage(message.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return callbackId;
    }

    /** Posts a call and waits (running the loopers) until the page gets its answer. */
    public JSONObject call(String pluginId, String methodName, JSONObject options) {
        String callbackId = post(pluginId, methodName, options);
        JSONObject answer = awaitAnswer(callbackId, 15000);
        if (answer == null) {
            throw new AssertionError("no answer to " + pluginId + "." + methodName);
        }
        return answer;
    }

    /** Waits for the next message to callbackId; null when none comes within timeoutMs. */
    public JSONObject awaitAnswer(String callbackId, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            pump();
            for (JSONObject message : pageMessages) {
                if (callbackId.equals(message.optString("callbackId"))) {
                    pageMessages.remove(message);
                    return message;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                return null;
            }
            sleep(5);
        }
    }

    /** Runs what is due on every looper, the main looper last, until nothing more is queued. */
    public void pump() {
        // Stops after 20 rounds even if the main looper still has work, whereas Android's looper
        // keeps running.
        for (int round = 0; round < 20; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            collect();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Lets time pass on the main looper (and so the app's delayed tasks run). */
    public void advance(long millis) {
        pump();
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        pump();
    }

    /** Delivers the service intents the app sent to one service instance, as Android does. */
    private void deliverServices() {
        Intent intent;
        while ((intent = shadowOf(application()).getNextStartedService()) != null) {
            // Android starts whichever service an intent names; here, intents for any other
            // service are dropped without being started.
            if (!intent.getComponent().getClassName().equals(PomodoroFocusService.class.getName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(PomodoroFocusService.class, intent).create();
                RecordingWebView.record("PomodoroFocusService created");
            }
            RecordingWebView.record("PomodoroFocusService start " + intent.getAction());
            service.withIntent(intent).startCommand(0, ++startId);
        }
        boolean stopped = false;
        // Any stop request counts as stopping the PomodoroFocusService instance, whatever service
        // it names, whereas Android stops only the service named.
        while ((intent = shadowOf(application()).getNextStoppedService()) != null) {
            stopped = true;
        }
        if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
            service.destroy();
            service = null;
            RecordingWebView.record("PomodoroFocusService destroyed");
        }
    }

    private void collectNotifications() {
        if (service != null) {
            android.app.Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
            if (foreground != null && foreground != foregroundShown) {
                foregroundShown = foreground;
                show(foreground);
            }
        }
        android.app.NotificationManager manager = application().getSystemService(android.app.NotificationManager.class);
        List<android.app.Notification> posted = shadowOf(manager).getAllNotifications();
        android.app.Notification last = posted.isEmpty() ? null : posted.get(posted.size() - 1);
        if (last != null && last != postedShown) {
            postedShown = last;
            show(last);
        }
        if (service == null && foregroundShown != null && posted.isEmpty()) {
            foregroundShown = null;
            notification = null;
            shownText = null;
            lines.add("system: notification removed");
        }
        android.os.Vibrator vibrator = application().getSystemService(android.os.Vibrator.class);
        long[] pattern = shadowOf(vibrator).getPattern();
        if (pattern != null && pattern != vibration) {
            vibration = pattern;
            lines.add("system: vibrate " + java.util.Arrays.toString(pattern));
        }
    }

    private String shownText;

    private void show(android.app.Notification shown) {
        notification = shown;
        StringBuilder buttons = new StringBuilder();
        if (shown.actions != null) {
            for (android.app.Notification.Action action : shown.actions) {
                buttons.append(buttons.length() == 0 ? "" : ", ").append(action.title);
            }
        }
        String text = "system: notification " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
            + " | " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + " | buttons: " + buttons;
        if (!text.equals(shownText)) {
            shownText = text;
            lines.add(text);
        }
    }

    /** Presses a button of the notification on screen: its PendingIntent is sent. */
    public void pressNotificationButton(String label) throws android.app.PendingIntent.CanceledException {
        for (android.app.Notification.Action action : notification.actions) {
            if (label.contentEquals(action.title)) {
                action.actionIntent.send();
                pump();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + label);
    }

    private void collect() {
        deliverServices();
        while (!UpdateServer.REQUESTS.isEmpty()) {
            lines.add("system: update server " + UpdateServer.REQUESTS.remove(0));
        }
        collectDialog();
        for (String event : RecordingWebView.drain()) {
            if (event.startsWith(FROM_NATIVE) && event.endsWith(")")) {
                String json = event.substring(FROM_NATIVE.length(), event.length() - 1);
                lines.add("page: " + json);
                try {
                    pageMessages.add(new JSONObject(json));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else if (event.startsWith("script ")) {
                String script = event.substring("script ".length()).replaceAll("\\s+", " ").trim();
                lines.add("system: evaluateJavascript " + (script.length() > 90 ? script.substring(0, 90) + "..." : script));
            } else {
                lines.add("system: " + event);
            }
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && asked != permissionRequest) {
            permissionRequest = asked;
            lines.add("system: permission dialog " + String.join(",", asked.requestedPermissions));
        }
        collectNotifications();
        int mode = webView.getSettings().getCacheMode();
        if (mode != cacheMode) {
            cacheMode = mode;
            lines.add("system: cacheMode " + mode);
        }
        if (activity.isFinishing() && !finishReported) {
            finishReported = true;
            lines.add("system: finish");
        }
        Intent started;
        while ((started = shadowOf(application()).getNextStartedActivity()) != null) {
            if (WechatStandIn.receive(started)) {
                lines.add("system: WeChat received auth request state=" + WechatStandIn.requestState
                    + " scope=" + started.getStringExtra("_wxapi_sendauth_req_scope"));
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                lines.add("system: startActivity " + started.toUri(0));
            }
        }
    }

    private android.app.AlertDialog dialogShown;
    private boolean dialogGone;

    /** Reports the app's dialog when it shows (title, buttons) and when it goes (its progress then). */
    private void collectDialog() {
        android.app.AlertDialog latest = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialogShown) {
            dialogShown = latest;
            dialogGone = false;
            android.widget.Button negative = latest.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
            lines.add("system: dialog " + shadowOf(latest).getTitle() + " | buttons: " + (negative == null ? "" : negative.getText()));
        }
        if (dialogShown != null && !dialogGone && !dialogShown.isShowing()) {
            dialogGone = true;
            android.view.View view = shadowOf(dialogShown).getView();
            lines.add("system: dialog dismissed" + (view instanceof android.widget.ProgressBar
                ? " at " + ((android.widget.ProgressBar) view).getProgress() + "%" : ""));
        }
    }

    /** Presses the button of the dialog on screen whose text is label (null: the back key). */
    public void pressDialogButton(String label) {
        pump();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (label == null) {
            dialog.onBackPressed();
        } else {
            // Android numbers the dialog buttons -3 to -1 (neutral, negative, positive). Every
            // button whose text matches is clicked, not only the first.
            for (int which = -3; which <= -1; which++) {
                android.widget.Button button = dialog.getButton(which);
                if (button != null && label.contentEquals(button.getText())) {
                    button.performClick();
                }
            }
        }
        pump();
    }

    /** Answers the permission dialog on screen as the user does: every asked permission granted or denied. */
    public void answerPermissionDialog(boolean grant) {
        pump();
        answerPermissionDialog(grant ? java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
            : java.util.Collections.emptyList());
    }

    /** Answers the permission dialog on screen granting only the asked permissions listed. */
    public void answerPermissionDialog(java.util.Collection<String> granted) {
        pump();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (granted.contains(asked.requestedPermissions[i])) {
                shadowOf(application()).grantPermissions(asked.requestedPermissions[i]);
            } else {
                shadowOf(application()).denyPermissions(asked.requestedPermissions[i]);
                results[i] = -1;
            }
        }
        // As the system does: the permission screen's result ends the activity's current request.
        Intent answer = new Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
            android.app.Activity.RESULT_OK, answer);
        pump();
    }

    /** Starts the app's WeChat reply activity (the WXEntryActivity alias) with WeChat's intent. */
    public void startReplyActivity(Intent intent) {
        lines.add("system: WeChat replies to " + intent.getComponent().getClassName());
        ActivityController<com.obnorex.app.ScholarWechatActivity> reply =
            Robolectric.buildActivity(com.obnorex.app.ScholarWechatActivity.class, intent).setup();
        pump();
        if (reply.get().isFinishing()) {
            lines.add("system: ScholarWechatActivity finished");
        }
    }

    /** Adds a line of the host's own to the output. */
    public void note(String line) {
        collect();
        lines.add(line);
    }

    /** The page: and system: lines since the last drain, in order. */
    public List<String> drainLines() {
        collect();
        List<String> out = new ArrayList<>(lines);
        lines.clear();
        return out;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
