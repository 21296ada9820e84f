#!/bin/bash
# Unpacks the AndroidX AARs for javac and Robolectric, and has Debian's aapt make every R class and
# the resource package Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res
RES_ARGS=""
PACKAGES="cn.udesk:com.nortator.commonutils:com.nortator.games.sdk.launcher:com.nortator.games.sdk.commonlogin"
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for f in "$dir"/res/values*/*.xml; do
      [ -f "$f" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$f"
    done
  fi
  [ -d "$dir/res" ] && RES_ARGS="$RES_ARGS -S $dir/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
for aar in $T/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
  rm -rf "$tmp"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/classes/resources.ap_ \
  --extra-packages "$PACKAGES"
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/classes/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS
