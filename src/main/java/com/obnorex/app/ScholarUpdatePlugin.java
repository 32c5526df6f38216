/*
 * Exposes a Capacitor plugin with two calls. check compares the version in a remote release
 * document with this build. install downloads the Android package the document points to, verifies
 * it and opens the system installer. Each call's work is handed to a ScholarUpdateTask on a new
 * thread, and public static forwarders give code outside the class access to the private bodies.
 * During install, updating allows one download at a time, cancelled lets the dialog or activity
 * destruction stop it, and every progress-dialog change is posted to the main thread.
 */
package com.obnorex.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.health.ScholarUpdateRunnable;
import app.health.ScholarUpdateTask;

import org.json.JSONException;
import org.json.JSONObject;

@CapacitorPlugin(name = "ScholarUpdate")
public final class ScholarUpdatePlugin extends Plugin {
  /**
   * Base for fetching the release document and for resolving relative download links.
   */
  private final String origin = "https://updates.example";
  /**
   * Held while an install runs, so a second install is rejected instead of writing the same file
   * at the same time.
   */
  private final AtomicBoolean updating = new AtomicBoolean(false);
  /**
   * Polled by the download loop between reads; set by the dialog's cancel button, a dialog cancel,
   * or plugin destruction.
   */
  private final AtomicBoolean cancelled = new AtomicBoolean(false);
  private AlertDialog progressDialog;
  private ProgressBar progressBar;

  @PluginMethod
  public void check(PluginCall call) {
    // The blocking network work runs on a fresh thread, not on the thread that delivered the call.
    new Thread(new ScholarUpdateTask(this, call, 0)).start();
  }

  // The check thread's body: reads the release document and compares versions.
  private void checkRelease(PluginCall call) {
      try {
        JSONObject release = release();
        String remote = release.getString("version");
        // split with limit -1 keeps empty trailing parts, so "1.2." yields an empty part and
        // parseInt throws, which ends in the rejection below.
        List<Integer> remoteParts = Arrays.stream(remote.split("\\.", -1)).map(Integer::parseInt).collect(Collectors.toList());
        // Version of this build.
        List<Integer> localParts = Arrays.stream("0.1.24".split("\\.", -1)).map(Integer::parseInt).collect(Collectors.toList());
        boolean available = false;
        // Compares the first three parts left to right, and the first part that differs decides.
        // With remote 0.2.0 and local 0.1.24, part 0 is equal and 2 > 1, so an update is
        // available. Fewer than three parts throw and reject; parts beyond the third are ignored.
        for (int i = 0; i < 3; i++) {
          if (remoteParts.get(i).intValue() != localParts.get(i).intValue()) {
            available = remoteParts.get(i).intValue() > localParts.get(i).intValue();
            break;
          }
        }
        JSObject result = new JSObject();
        result.put("available", available);
        result.put("version", release.getString("version"));
        call.resolve(result);
      } catch (Exception error) {
        // Any failure, whether network, JSON or number parsing, gives the same rejection message.
        call.reject("\u6682\u65f6\u65e0\u6cd5\u68c0\u67e5\u66f4\u65b0");
      }
  }

  @PluginMethod
  public void install(PluginCall call) {
    // compareAndSet checks and claims the flag in one atomic step, so two racing calls cannot both
    // start.
    if (!updating.compareAndSet(false, true)) {
      call.reject("\u66f4\u65b0\u6b63\u5728\u4e0b\u8f7d");
      return;
    }
    // Clears a cancel left over from a previous run.
    cancelled.set(false);
    getActivity().runOnUiThread(new ScholarUpdateRunnable(this, 0));
    new Thread(new ScholarUpdateTask(this, call, 1)).start();
  }

  // The install thread's body: downloads, verifies and hands the APK to the installer.
  private void downloadAndInstall(PluginCall call) {
      try {
        JSONObject release = release();
        // Relative links resolve against the origin; absolute links replace it and must still pass
        // the checks below.
        URL url = new URL(new URL(origin), release.getString("url"));
        // Only plain HTTPS links into the builds folder on the update host or its download store are accepted.
        if (!"https".equals(url.getProtocol())
          || url.getUserInfo() != null
          || url.getQuery() != null
          || url.getRef() != null
          || !url.getPath().startsWith("/scholar-desktop-beta-builds/")
          || url.getPath().contains("..")
          || !(url.getHost().equals(new URL(origin).getHost())
            || new URL(origin).getHost().equals("updates.example")
              && url.getHost().equals("downloads.example"))) {
          // Every validation failure throws the same exception, and the catch turns it into one
          // generic rejection.
          throw new IllegalArgumentException("Failed requirement.");
        }
        long expectedSize = release.getLong("size");
        // The size must be from 1 byte up to 524,288,000 bytes (500 MiB); it bounds the download
        // loop and the percentage.
        if (expectedSize <= 0 || expectedSize >= 524288001) throw new IllegalArgumentException("Failed requirement.");
        String expectedSha = release.getString("sha256");
        // Exactly 64 hex digits, the hex length of a SHA-256 digest; comparisons below ignore
        // case.
        if (!Pattern.compile("[a-fA-F0-9]{64}").matcher(expectedSha).matches()) throw new IllegalArgumentException("Failed requirement.");
        File dir = new File(getContext().getCacheDir(), "updates");
        // The result is ignored; if the folder is missing, opening the output fails and the call
        // rejects.
        dir.mkdirs();
        // The fixed name means each download overwrites the last one, which is what lets a
        // finished file be reused.
        File output = new File(dir, "BookJumper.apk");
        // An earlier download with matching size and hash is used without downloading again.
        boolean reusable = output.exists() && output.length() == expectedSize;
        if (reusable) {
          // Reads the whole file into memory, which the size cap above bounds.
          byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(output.toPath()));
          StringBuilder hex = new StringBuilder();
          for (byte b : digest) {
            // Two lowercase hex digits per byte; a negative byte prints its low 8 bits, so -1
            // gives "ff".
            hex.append(String.format("%02x", b));
          }
          reusable = hex.toString().equalsIgnoreCase(expectedSha);
        }
        if (!reusable) {
          URLConnection connection = url.openConnection();
          connection.setConnectTimeout(30000);
          // The read timeout bounds each wait for data, not the whole download.
          connection.setReadTimeout(120000);
          MessageDigest digest = MessageDigest.getInstance("SHA-256");
          long loaded = 0L;
          try (InputStream input = connection.getInputStream();
               FileOutputStream fileOutputStream = new FileOutputStream(output)) {
            byte[] buffer = new byte[65536];
            while (true) {
              // Checked before each read, so a cancel takes effect within one buffer or one read
              // timeout.
              if (cancelled.get()) throw new IllegalArgumentException("Failed requirement.");
              int read = input.read(buffer);
              if (read < 0) break;
              loaded += read;
              // Aborts as soon as the body grows past the announced size instead of filling the
              // cache.
              if (loaded > expectedSize) throw new IllegalArgumentException("Failed requirement.");
              digest.update(buffer, 0, read);
              fileOutputStream.write(buffer, 0, read);
              // loaded is at most expectedSize here, so this stays between 0 and 100; 65,536 of
              // 1,000,000 bytes gives 6. The long product avoids int overflow.
              int percentage = (int) (loaded * 100 / expectedSize);
              getActivity().runOnUiThread(() -> {
                updateProgress(percentage);
              });
            }
          }
          // A body that ends early fails here.
          if (loaded != expectedSize) throw new IllegalArgumentException("Failed requirement.");
          StringBuilder hex = new StringBuilder();
          for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
          }
          // The hash comes from the streamed bytes, so the file is not reread.
          if (!hex.toString().equalsIgnoreCase(expectedSha)) throw new IllegalArgumentException("Failed requirement.");
        }
        // A cancel that arrives after the last read, or during reuse hashing, still stops before
        // the installer opens.
        if (cancelled.get()) throw new IllegalArgumentException("Failed requirement.");
        PackageInfo info = getContext().getPackageManager().getPackageArchiveInfo(output.getAbsolutePath(), 0);
        // The archive must parse and carry this app's package name; a file that cannot be parsed
        // gives null info and fails.
        if (!Objects.equals(info != null ? info.packageName : null, getContext().getPackageName())) {
          throw new IllegalArgumentException("Failed requirement.");
        }
        // The activity launch runs on the UI thread, and launchInstaller resolves the call there.
        getActivity().runOnUiThread(() -> launchInstaller(call, output));
      } catch (Exception error) {
        // The message tells a user cancel apart from a download or verification failure.
        call.reject(cancelled.get() ? "\u5df2\u53d6\u6d88\u66f4\u65b0\u4e0b\u8f7d" : "\u66f4\u65b0\u4e0b\u8f7d\u6216\u6821\u9a8c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
      } finally {
        // Runs on success and on failure, so a failed run never blocks later installs; a partly
        // written file fails the next run's size-and-hash reuse check.
        updating.set(false);
        getActivity().runOnUiThread(new ScholarUpdateRunnable(this, 1));
      }
  }

  /**
   * Public static forwarders let code outside this class reach the private members when it has a
   * plugin instance.
   */
  public static void showProgress(ScholarUpdatePlugin plugin) {
    plugin.showProgress();
  }

  public static void dismissProgress(ScholarUpdatePlugin plugin) {
    plugin.dismissProgress();
  }

  public static void checkRelease(ScholarUpdatePlugin plugin, PluginCall call) {
    plugin.checkRelease(call);
  }

  public static void downloadAndInstall(ScholarUpdatePlugin plugin, PluginCall call) {
    plugin.downloadAndInstall(call);
  }

  private void showProgress() {
    progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
    progressBar.setMax(100);
    // Stays indeterminate until the first progress update; a reused file sends none, so it stays
    // indeterminate then.
    progressBar.setIndeterminate(true);
    progressBar.setPadding(40, 24, 40, 24);
    progressDialog = new AlertDialog.Builder(getActivity())
      .setTitle("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0")
      .setView(progressBar)
      .setNegativeButton("\u53d6\u6d88", (dialog, which) -> cancelled.set(true))
      .create();
    // Touching outside cannot dismiss the dialog, while a back-button cancel still sets cancelled.
    if (progressDialog != null) progressDialog.setCanceledOnTouchOutside(false);
    if (progressDialog != null) progressDialog.setOnCancelListener(dialog -> cancelled.set(true));
    if (progressDialog != null) progressDialog.show();
  }

  private void updateProgress(int percentage) {
    // The first percentage switches the bar to a determinate 0 to 100 display.
    if (progressBar != null) progressBar.setIndeterminate(false);
    if (progressBar != null) progressBar.setProgress(percentage);
  }

  private void dismissProgress() {
    if (progressDialog != null) progressDialog.dismiss();
    // Cleared so handleOnDestroy does not dismiss the same dialog again.
    progressDialog = null;
  }

  @Override
  public void handleOnDestroy() {
    // Stops a running download at its next read, and the catch then reports a cancel.
    cancelled.set(true);
    if (progressDialog != null) progressDialog.dismiss();
    super.handleOnDestroy();
  }

  private JSONObject release() throws IOException, JSONException {
    // Fetched fresh on each call, so check and install each read what the server holds at that
    // moment.
    URLConnection connection = new URL(origin + "/api/scholar/releases").openConnection();
    connection.setConnectTimeout(30000);
    connection.setReadTimeout(30000);
    InputStream inputStream = connection.getInputStream();
    String body;
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8192)) {
      StringWriter textWriter = new StringWriter();
      char[] buffer = new char[8192];
      for (int i = reader.read(buffer);
           i >= 0;
           i = reader.read(buffer)) {
        textWriter.write(buffer, 0, i);
      }
      body = textWriter.toString();
    }
    // Only the platforms.android object is returned; a missing key throws JSONException and the
    // caller rejects.
    return new JSONObject(body).getJSONObject("platforms").getJSONObject("android");
  }

  private void launchInstaller(PluginCall call, File output) {
    JSObject result;
    // Without install permission, the user is sent to this package's unknown-sources setting and
    // the call resolves with a message. The verified file stays cached, so the next install reuses
    // it without downloading.
    if (!getContext().getPackageManager().canRequestPackageInstalls()) {
      String packageName = getContext().getPackageName();
      getActivity().startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + packageName)));
      result = new JSObject().put("message", "\u66f4\u65b0\u5df2\u4e0b\u8f7d\u3002\u5141\u8bb8\u5b89\u88c5\u540e\u8fd4\u56de\uff0c\u518d\u6b21\u70b9\u51fb\u66f4\u65b0\u5373\u53ef\u5b89\u88c5\uff0c\u65e0\u9700\u91cd\u65b0\u4e0b\u8f7d");
    } else {
      // getUriForFile throws when no configured provider has this authority or covers the cache
      // path.
      Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".updates", output);
      // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the FileProvider URI whose
      // authority is the package name plus ".updates".
      getActivity().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
      result = new JSObject().put("message", "\u5df2\u6821\u9a8c\u5e76\u6253\u5f00\u7cfb\u7edf\u5b89\u88c5\u9875\u9762");
    }
    // Resolves once the installer or the settings screen has been launched; the result of the
    // installation itself is not reported.
    call.resolve(result);
  }
}
