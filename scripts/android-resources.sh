#!/usr/bin/env bash
# Build step (called by pom.xml): puts the classes of every AAR dependency on the class path and makes,
# with Debian's aapt, the resources APK that Robolectric reads (manifest, res, assets) and the R classes
# of the AARs' packages.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
r=$target/generated-sources/r
rm -rf "$r"
mkdir -p "$r"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$r" -F "$target/resources.ap_"
# Every package gets the same R, as aapt's --extra-packages would give it.
for p in pl.jalrelix.xmas "${packages[@]}"; do
  mkdir -p "$r/${p//.//}"
  sed "s/^package .*;/package $p;/" "$r/R.java" > "$r/${p//.//}/R.java"
done
rm "$r/R.java"
