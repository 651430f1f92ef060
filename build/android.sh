#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and links the Android resources with aapt
# (run by Maven in generate-sources; see ../shared/android-build.md).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar/unpacked && mkdir -p $t/aar/unpacked $t/classes $t/test-classes $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aar/all/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  dest=$t/test-classes
  [ -f $t/aar/main/$name.aar ] && dest=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d $dest -x "META-INF/*" || [ $? -eq 11 ]; fi
  done
  if [ -f $t/aar/main/$name.aar ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F $t/resources.ap_
