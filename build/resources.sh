#!/usr/bin/env bash
# Packages src/main/res with the support AARs' resources through Debian's aapt into
# target/resources.ap_, writes their R classes to target/generated-sources/r, unpacks the AARs'
# classes into target/classes for javac and the tests, and points Robolectric at the result.
# Usage: resources.sh PROJECT_DIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1
target=$base/target
res=(-S "$base/src/main/res")
extra=()
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"); fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f --auto-add-overlay -m -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$2" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -F "$target/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$target/resources.ap_" "$base/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"
