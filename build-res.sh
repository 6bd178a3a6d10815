#!/usr/bin/env bash
# Called by Maven (pom.xml, phase generate-sources): unpacks the AARs that Maven copied, puts their
# classes into the class folders, then compiles the manifest and every res/ folder with aapt into
# R.java files (the app's package and each library's) and the resource APK that Robolectric reads.
set -euo pipefail
target=$1 pkg=$2 framework=$3
cd "$(dirname "$0")"

res_args=()
packages=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      # This aapt takes ids only in the long form <item type="id" name="x"/>.
      [ -d "$dir/res/values" ] && sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
      done
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --custom-package "$pkg" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
