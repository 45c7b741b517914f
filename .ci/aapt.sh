#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes), runs aapt over the app's and the
# libraries' resources to make R for every package, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(pwd)
t=${1:-$base/target}
mkdir -p "$t/classes" "$t/assets" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/aar-x"
dirs=()
pkgs=()
for a in "$t"/aar/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar)
  d=$t/aar-x/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$a")
  fi
  if [ -f "$d/classes.jar" ]; then
    (cd "$t/classes" && jar xf "$d/classes.jar")
  fi
  if [ -d "$d/assets" ]; then
    mkdir -p "$t/assets" && cp -r "$d/assets/." "$t/assets/"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    dirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$t/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -A "$t/assets" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalbemex.babylog
PROPS
