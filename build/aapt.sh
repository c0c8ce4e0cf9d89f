#!/bin/sh
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes, makes R with Debian's aapt for the app and for each library that reads its own
# R, and packs the resources into target/app.ap_ for Robolectric
# (src/test/resources/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
res=""
pkgs=""
for f in target/aar/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -x "META-INF/*" -d target/classes || [ $? = 11 ]; fi
  fi
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
pkgs="$pkgs:com.yglibary"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app.ap_
