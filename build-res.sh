#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies (Maven puts no AAR on a
# class path), runs Debian's aapt over the app's and the AARs' resources to make R.java and the
# resource package Robolectric loads, and writes Robolectric's test_config.properties.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  unzip -qo "$a" -d "$d"
  # test-only AARs (Robolectric's) go onto the test class path
  case "$n" in
    monitor-*|espresso-*) out=$T/test-classes ;;
    *) out=$T/classes; [ -d "$d/res" ] && RES+=(-S "$d/res") ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages com.facebook.drawee:com.facebook.drawee.backends.pipeline:android.support.v7.recyclerview:com.google.zxing.client.android
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pelmetro.uuapp
P
