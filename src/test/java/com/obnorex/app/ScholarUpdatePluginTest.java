/*
 * Robolectric tests of the ScholarUpdate plugin's check and install methods, run through AppHost.
 * UpdateServer serves the release description and the apk, and each test sets the release fields
 * it needs. The tests check the plugin's answers and the host's lines: the server's GET requests,
 * activities started and the progress dialog. The cached apk under updates/BookJumper.apk carries
 * over between install calls in one test.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import host.AppHost;
import host.UpdateServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScholarUpdatePluginTest {
    /**
     * The error messages the plugin answers with, each named for the case it belongs to.
     */
    private static final String CHECK_FAILED = "\u6682\u65f6\u65e0\u6cd5\u68c0\u67e5\u66f4\u65b0";
    private static final String INSTALL_FAILED = "\u66f4\u65b0\u4e0b\u8f7d\u6216\u6821\u9a8c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
    private static final String CANCELLED = "\u5df2\u53d6\u6d88\u66f4\u65b0\u4e0b\u8f7d";
    private static final String BUSY = "\u66f4\u65b0\u6b63\u5728\u4e0b\u8f7d";
    /**
     * A 200 GET on this path in the host's lines is the proof that the apk was downloaded.
     */
    private static final String APK_PATH = "/scholar-desktop-beta-builds/app.apk";
    /**
     * The installer intent: the FileProvider content URI of the cached apk, the apk MIME type, and
     * launchFlags 0x1, which is FLAG_GRANT_READ_URI_PERMISSION.
     */
    private static final String INSTALLER = "system: startActivity content://com.obnorex.app.updates/updates/BookJumper.apk"
        + "#Intent;type=application/vnd.android.package-archive;launchFlags=0x1;end";
    private AppHost host;

    @Before
    public void boot() {
        // A fresh host per test stops the update server and resets install permission to not
        // allowed.
        host = AppHost.boot();
    }

    /**
     * Only the version is set; url, size, sha256, file and chunkDelayMs are added by the tests
     * that need them.
     */
    private static JSONObject release(String version) throws Exception {
        return new JSONObject().put("version", version);
    }

    private JSONObject call(String method) {
        return host.call("ScholarUpdate", method, new JSONObject());
    }

    /**
     * Null on success, otherwise the error message. An assertEquals against a message therefore
     * also fails when the call unexpectedly succeeds.
     */
    private String error(String method) throws Exception {
        JSONObject answer = call(method);
        return answer.optBoolean("success") ? null : answer.getJSONObject("error").optString("message");
    }

    private boolean downloaded() {
        // Drains the lines, so a later check sees only what came after this call.
        return host.drainLines().contains("system: update server GET " + APK_PATH + " 200");
    }

    @Test
    public void checkAnswersWhetherTheServersReleaseIsNewerPartByPart() throws Exception {
        String[][] cases = {{"0.2.0", "true"}, {"0.1.9", "false"}, {"0.1.24", "false"}, {"0.1.100", "true"},
            {"0.1.24.9", "false"}, {"1.0.0", "true"}, {"0.0.99", "false"}};
        for (String[] expected : cases) {
            UpdateServer.release(release(expected[0]));
            JSONObject data = call("check").getJSONObject("data");
            // The version is the assertion message, so a failure names its case.
            assertEquals(expected[0], Boolean.parseBoolean(expected[1]), data.getBoolean("available"));
            assertEquals(expected[0], data.getString("version"));
        }
    }

    @Test
    public void checkRejectsAnUnreachableServerAMissingAndroidReleaseAndAnUnparseableVersion() throws Exception {
        // No release has been set and the server is stopped, so the server cannot be reached.
        assertEquals(CHECK_FAILED, error("check"));
        // A document with only an ios platform has no android release.
        UpdateServer.release(new JSONObject().put("document", "{\"platforms\":{\"ios\":{\"version\":\"9.0.0\"}}}"));
        assertEquals(CHECK_FAILED, error("check"));
        // An empty trailing part, only two parts, and a non-numeric part are each unparseable.
        for (String version : new String[] {"1.2.", "0.1", "1.x.0"}) {
            UpdateServer.release(release(version));
            assertEquals(version, CHECK_FAILED, error("check"));
        }
    }

    @Test
    public void installVerifiesTheDownloadAndOpensTheInstallerOnTheFileProviderUri() throws Exception {
        // With installs allowed, install goes straight to the installer.
        shadowOf(host.application().getPackageManager()).setCanRequestPackageInstalls(true);
        UpdateServer.release(release("0.2.0"));
        JSONObject answer = call("install");
        assertEquals("\u5df2\u6821\u9a8c\u5e76\u6253\u5f00\u7cfb\u7edf\u5b89\u88c5\u9875\u9762", answer.getJSONObject("data").getString("message"));
        List<String> lines = host.drainLines();
        assertTrue(lines.toString(), lines.contains(INSTALLER));
        // The progress dialog closed at 100%.
        assertTrue(lines.toString(), lines.contains("system: dialog dismissed at 100%"));
        File apk = new File(host.application().getCacheDir(), "updates/BookJumper.apk");
        // The cached file has exactly the served apk's size.
        assertEquals(Files.size(Paths.get(UpdateServer.appApk())), apk.length());
    }

    @Test
    public void withoutInstallPermissionTheSettingsPageOpensAndTheNextInstallReusesTheDownload() throws Exception {
        // Without install permission, the call still succeeds: the apk is downloaded and the app's
        // unknown-sources settings page is opened.
        UpdateServer.release(release("0.2.0"));
        assertTrue(call("install").optBoolean("success"));
        List<String> lines = host.drainLines();
        assertTrue(lines.toString(), lines.contains("system: update server GET " + APK_PATH + " 200"));
        assertTrue(lines.toString(), lines.contains(
            "system: startActivity package:com.obnorex.app#Intent;action=android.settings.MANAGE_UNKNOWN_APP_SOURCES;end"));
        shadowOf(host.application().getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(call("install").optBoolean("success"));
        lines = host.drainLines();
        // After permission is granted, the second install makes no GET and opens the installer on
        // the apk already cached.
        assertFalse(lines.toString(), lines.contains("system: update server GET " + APK_PATH + " 200"));
        assertTrue(lines.toString(), lines.contains(INSTALLER));
    }

    @Test
    public void onlyPlainHttpsLinksIntoTheBuildsFolderOnTheTwoHostsAreDownloaded() throws Exception {
        // Refused, in order: plain http, user info, a query, a fragment, another folder, a dot-dot
        // segment, and another host.
        String[] refused = {"http://updates.example/scholar-desktop-beta-builds/app.apk",
            "https://user@updates.example/scholar-desktop-beta-builds/app.apk",
            "https://updates.example/scholar-desktop-beta-builds/app.apk?v=2",
            "https://updates.example/scholar-desktop-beta-builds/app.apk#top",
            "https://updates.example/other-builds/app.apk",
            "https://updates.example/scholar-desktop-beta-builds/x/../app.apk",
            "https://cdn.example/scholar-desktop-beta-builds/app.apk"};
        for (String url : refused) {
            UpdateServer.release(release("0.2.0").put("url", url));
            host.drainLines();
            assertEquals(url, INSTALL_FAILED, error("install"));
            // No GET on the builds folder, so each link is refused before any download starts.
            assertFalse(url, host.drainLines().stream().anyMatch(line -> line.contains("GET /scholar-desktop-beta-builds/")));
        }
        // Accepted: a relative path, and the builds folder on downloads.example.
        for (String url : new String[] {"scholar-desktop-beta-builds/app.apk", "https://downloads.example" + APK_PATH}) {
            UpdateServer.release(release("0.2.0").put("url", url));
            // Deleting the cached apk makes each install download again instead of reusing it.
            new File(host.application().getCacheDir(), "updates/BookJumper.apk").delete();
            assertTrue(url, call("install").optBoolean("success"));
            assertTrue(url, downloaded());
        }
    }

    @Test
    public void sizeAndHashMustMatchTheDownload() throws Exception {
        long size = Files.size(Paths.get(UpdateServer.appApk()));
        String sha = UpdateServer.sha256(Files.readAllBytes(Paths.get(UpdateServer.appApk()))).toUpperCase(Locale.ROOT);
        // Refused values: a size of zero, a very large size, the real size plus or minus one byte,
        // a hash one character short, and a hash with its first character changed.
        Object[][] refused = {{"size", 0}, {"size", 524288001L}, {"size", size + 1}, {"size", size - 1},
            {"sha256", sha.substring(1)}, {"sha256", (sha.charAt(0) == '0' ? "1" : "0") + sha.substring(1)}};
        for (Object[] field : refused) {
            UpdateServer.release(release("0.2.0").put((String) field[0], field[1]));
            assertEquals(field[0] + "=" + field[1], INSTALL_FAILED, error("install"));
        }
        // An uppercase hex hash of the real bytes is accepted.
        UpdateServer.release(release("0.2.0").put("sha256", sha));
        assertTrue(call("install").optBoolean("success"));
    }

    @Test
    public void anApkOfAnotherPackageOrNoApkIsRejected() throws Exception {
        // The apk of another package is refused, and so is a file that is not an apk; neither
        // starts any activity.
        UpdateServer.release(release("0.2.0").put("file", "target/other-app.apk"));
        assertEquals(INSTALL_FAILED, error("install"));
        UpdateServer.release(release("0.2.0").put("file", "pom.xml"));
        assertEquals(INSTALL_FAILED, error("install"));
        assertFalse(host.drainLines().stream().anyMatch(line -> line.startsWith("system: startActivity")));
    }

    @Test
    public void theDialogsCancelButtonOrBackStopsTheDownloadAndASecondInstallMeanwhileIsRefused() throws Exception {
        // The first pass presses the button with this label; the null pass uses the back key, as
        // pressDialogButton does for null.
        for (String label : new String[] {"\u53d6\u6d88", null}) {
            // The per-chunk delay keeps the download running while the second install and the
            // button press happen.
            UpdateServer.release(release("0.2.0").put("chunkDelayMs", 50));
            String callbackId = host.post("ScholarUpdate", "install", new JSONObject());
            // Runs the queued work once, so the first install's download has begun before the
            // second call arrives.
            host.pump();
            assertEquals(BUSY, error("install"));
            host.pressDialogButton(label);
            // The first install's own callback is answered with the cancelled error.
            assertEquals(CANCELLED, host.awaitAnswer(callbackId, 15000).getJSONObject("error").getString("message"));
            assertFalse(host.drainLines().stream().anyMatch(line -> line.startsWith("system: startActivity")));
        }
    }
}
