#!/bin/bash
# Maven can't open AARs: this puts each AAR's classes on the class path (test-only ones beside
# the tests), compiles the app's and the AARs' resources with Debian's aapt into R.java for the
# app and each library package plus a resource apk holding the assets, and tells Robolectric
# where the manifest and that apk are.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=()
pkgs=()
for aar in $(tr ':' ' ' < $T/aar-all.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if grep -q "$aar" $T/aar-main.txt; then
    out=$T/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  else
    out=$T/test-classes
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
