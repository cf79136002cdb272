#!/usr/bin/env python3
"""Maven runs this at generate-sources (argument: the Kotlin version). It merges the classes of every
AAR in target/aar into target/aar-classes.jar, makes R for the app and each AAR package with Debian's
aapt, relocates the Kotlin Android Extensions plugin for kotlin-maven-plugin's compiler, and points
Robolectric at the manifest and resources."""
import glob
import io
import os
import re
import subprocess
import sys
import zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
UTF8_TAG = 1
# Sizes of the other constant pool entries (tag: bytes with the tag); 5 and 6 take two slots.
ENTRY_SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5,
               18: 5, 19: 3, 20: 3}


def unpack_aars():
    res_dirs, packages, seen = [], [], set()
    with zipfile.ZipFile(TARGET + "/aar-classes.jar", "w") as out:
        for aar in sorted(glob.glob(TARGET + "/aar/*.aar")):
            folder = TARGET + "/aar-res/" + os.path.basename(aar)[:-4]
            with zipfile.ZipFile(aar) as z:
                names = z.namelist()
                z.extractall(folder, [n for n in names if n.startswith("res/")])
                manifest = z.read("AndroidManifest.xml").decode()
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
                for name in names:
                    if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                        with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                            for entry in jar.infolist():
                                skip = entry.filename.endswith(".kotlin_module") or entry.filename == "META-INF/MANIFEST.MF"
                                if not skip and entry.filename not in seen:
                                    seen.add(entry.filename)
                                    out.writestr(entry, jar.read(entry))
            if any(os.path.isfile(f) for f in glob.glob(folder + "/res/*/*")):
                res_dirs.append(folder + "/res")
    return res_dirs, packages


def make_r(res_dirs, packages):
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-S", "src/main/res"]
    for folder in res_dirs:
        command += ["-S", folder]
    command += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages),
                "-J", TARGET + "/generated-sources/r", "-F", TARGET + "/resources.ap_"]
    os.makedirs(TARGET + "/generated-sources/r", exist_ok=True)
    subprocess.run(command, check=True)


def relocate(data):
    """Rewrites the embeddable compiler's IntelliJ package names in a class file's constant pool."""
    count = int.from_bytes(data[8:10], "big")
    out, i, slot = bytearray(data[:10]), 10, 1
    while slot < count:
        tag = data[i]
        if tag == UTF8_TAG:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length]
            text = text.replace(b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/")
            text = text.replace(b"org.jetbrains.kotlin.com.intellij.", b"com.intellij.")
            out += bytes([UTF8_TAG]) + len(text).to_bytes(2, "big") + text
            i += 3 + length
        else:
            out += data[i:i + ENTRY_SIZES[tag]]
            i += ENTRY_SIZES[tag]
            slot += 1 if tag in (5, 6) else 0
        slot += 1
    return bytes(out + data[i:])


def relocate_plugin(kotlin_version):
    source = TARGET + "/kotlin-android-extensions-%s.jar" % kotlin_version
    with zipfile.ZipFile(source) as jar, zipfile.ZipFile(TARGET + "/kotlin-android-extensions.jar", "w") as out:
        for entry in jar.infolist():
            data = jar.read(entry)
            out.writestr(entry, relocate(data) if entry.filename.endswith(".class") else data)


def write_test_config():
    folder = TARGET + "/test-classes/com/android/tools"
    os.makedirs(folder, exist_ok=True)
    with open(folder + "/test_config.properties", "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.abspath(TARGET + "/resources.ap_"))
        f.write("android_custom_package=com.ralredor.mfllessonsm\n")


if __name__ == "__main__":
    make_r(*unpack_aars())
    relocate_plugin(sys.argv[1])
    write_test_config()
