#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run in generate-sources).

1. Installs the npm package @capacitor/android when node_modules lacks it.
2. Unpacks the aar dependencies that target/aars holds: their classes go to target/classes
   (test-only aars to target/test-classes), their res to aapt1-readable copies.
3. Runs Debian's aapt over the app's manifest, res and assets with Capacitor's and the libraries'
   res: R.java for the app and the extra packages, R.txt and target/resources.ap_.
4. Writes one R class per library package from that library's R.txt with the app's final ids.
5. Writes the test_config.properties that Robolectric reads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(BASE, "target")
CAPACITOR = os.path.join(BASE, "node_modules/@capacitor/android/capacitor/src/main")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.obnorex.app"
EXTRA_PACKAGES = ["com.getcapacitor.android", "com.allyoursai.scholar"]
GEN = os.path.join(TARGET, "generated-sources/r")


def run(*command, cwd=BASE):
    subprocess.run(command, cwd=cwd, check=True)


def unpack_classes(jar, out):
    with zipfile.ZipFile(jar) as archive:
        for name in archive.namelist():
            if name.endswith("/") or name == "META-INF/MANIFEST.MF" or name.endswith((".SF", ".RSA", ".DSA")):
                continue
            if name.startswith("META-INF/versions/"):
                continue
            archive.extract(name, out)


def rewrite_values(text):
    # aapt1 takes neither <id name=".."/> nor format on a redeclared android: attribute.
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]*")', r"\1\2", text)
    text = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(source, dest):
    """Copies a res folder for aapt1 and the API-29 framework."""
    for folder in sorted(os.listdir(source)):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            continue
        src_dir = os.path.join(source, folder)
        if not os.path.isdir(src_dir):
            continue
        dst_dir = os.path.join(dest, folder)
        os.makedirs(dst_dir, exist_ok=True)
        for name in os.listdir(src_dir):
            data = open(os.path.join(src_dir, name), "rb").read()
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    text = rewrite_values(text)
                # core's ColorStateListItem uses android:lStar, which API 29 lacks.
                text = text.replace("android:lStar", "lStar")
                data = text.encode("utf-8")
            open(os.path.join(dst_dir, name), "wb").write(data)


def aar_package(folder):
    manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return symbols


def write_library_r(package, symbols, final):
    by_type = {}
    for kind, rtype, name, _ in symbols:
        key = (rtype, name)
        if key in final:
            by_type.setdefault(rtype, []).append((final[key][0], name, final[key][1]))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for kind, name, value in by_type[rtype]:
            if kind == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(GEN, package.replace(".", "/"))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    if not os.path.isdir(CAPACITOR):
        run("npm", "ci", "--no-audit", "--no-fund")
    main_aars = set(os.listdir(os.path.join(TARGET, "aars/main")))
    exploded = os.path.join(TARGET, "aar")
    res_root = os.path.join(TARGET, "aar-res")
    shutil.rmtree(exploded, ignore_errors=True)
    shutil.rmtree(res_root, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    libraries = []
    for aar in sorted(os.listdir(os.path.join(TARGET, "aars/all"))):
        folder = os.path.join(exploded, aar[:-4])
        with zipfile.ZipFile(os.path.join(TARGET, "aars/all", aar)) as archive:
            archive.extractall(folder)
        classes_out = os.path.join(TARGET, "classes" if aar in main_aars else "test-classes")
        jars = [os.path.join(folder, "classes.jar")]
        libs = os.path.join(folder, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, name) for name in sorted(os.listdir(libs)) if name.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                unpack_classes(jar, classes_out)
        res = os.path.join(folder, "res")
        if aar in main_aars and os.path.isdir(res) and os.listdir(res):
            copy_res(res, os.path.join(res_root, aar[:-4]))
            libraries.append((aar_package(folder), folder, os.path.join(res_root, aar[:-4])))
        elif aar in main_aars and os.path.exists(os.path.join(folder, "R.txt")):
            libraries.append((aar_package(folder), folder, None))

    copy_res(os.path.join(CAPACITOR, "res"), os.path.join(res_root, "capacitor"))
    assets = os.path.join(TARGET, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    shutil.copytree(os.path.join(CAPACITOR, "assets"), assets)
    shutil.copytree(os.path.join(BASE, "src/main/assets"), assets, dirs_exist_ok=True)

    os.makedirs(GEN, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"),
               "-S", os.path.join(BASE, "src/main/res"),
               "-S", os.path.join(res_root, "capacitor")]
    for _, _, res in libraries:
        if res:
            command += ["-S", res]
    command += ["-A", assets, "-I", FRAMEWORK,
                "--extra-packages", ":".join(EXTRA_PACKAGES),
                "-J", GEN, "--output-text-symbols", TARGET,
                "-F", os.path.join(TARGET, "resources.ap_")]
    run(*command)

    # An APK of another package, for the update server stand-in to serve as a wrong release.
    other = os.path.join(TARGET, "other-app")
    os.makedirs(other, exist_ok=True)
    with open(os.path.join(other, "AndroidManifest.xml"), "w", encoding="utf-8") as out:
        out.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.example.other" />\n')
    run("aapt", "package", "-f", "-M", os.path.join(other, "AndroidManifest.xml"), "-I", FRAMEWORK,
        "-F", os.path.join(TARGET, "other-app.apk"))

    final = {(rtype, name): (kind, value) for kind, rtype, name, value in read_symbols(os.path.join(TARGET, "R.txt"))}
    written = {APP_PACKAGE, *EXTRA_PACKAGES}
    for package, folder, _ in libraries:
        r_txt = os.path.join(folder, "R.txt")
        if package in written or not os.path.exists(r_txt):
            continue
        written.add(package)
        write_library_r(package, read_symbols(r_txt), final)

    config = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src/main/AndroidManifest.xml"))
        out.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        out.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
