// Host stand-in for the device's own apps that the app's intents open: the permission dialog, the
// browser, the Play Store, the settings page for install sources and the package installer. Started activities are checked
// against the installed apps as Android does: an intent that no app takes throws
// ActivityNotFoundException.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

public final class SystemApps {
    public static final String PLAY_STORE = "com.android.vending";

    private SystemApps() {}

    public static void install(Application application) throws Exception {
        shadowOf(application).checkActivities(true);
        String permissionController = application.getPackageManager().getPermissionControllerPackageName();
        add(application, new ComponentName(permissionController, permissionController + ".GrantPermissionsActivity"),
            filter("android.content.pm.action.REQUEST_PERMISSIONS", null));
        add(application, new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"),
            filter(Intent.ACTION_VIEW, null, "http", "https"));
        add(application, new ComponentName("com.android.settings", "com.android.settings.ManageExternalSources"),
            filter("android.settings.MANAGE_UNKNOWN_APP_SOURCES", null, "package"));
        add(application, new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart"),
            filter(Intent.ACTION_VIEW, "application/vnd.android.package-archive", "content"));
        playStore(application, true);
    }

    /** Installs or removes the Play Store (it takes market:// links). */
    public static void playStore(Application application, boolean installed) throws Exception {
        if (installed) {
            add(application, new ComponentName(PLAY_STORE, "com.android.vending.AssetBrowserActivity"), filter(Intent.ACTION_VIEW, null, "market"));
        } else {
            shadowOf(application.getPackageManager()).removePackage(PLAY_STORE);
        }
    }

    private static IntentFilter filter(String action, String type, String... schemes) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        return filter;
    }

    private static void add(Application application, ComponentName activity, IntentFilter filter) throws PackageManager.NameNotFoundException {
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
