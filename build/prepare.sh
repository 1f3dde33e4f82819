#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aar-files,
# puts their classes into target/classes, and has Debian's aapt build R and the resource package
# that Robolectric loads (through com/android/tools/test_config.properties).
set -euo pipefail
base=$1
target=$base/target
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  if [ ! -d "$aars/$name" ] || [ "$f" -nt "$aars/$name" ]; then
    rm -rf "${aars:?}/$name"
    unzip -q -o "$f" -d "$aars/$name"
    [ -f "$aars/$name/classes.jar" ] && unzip -q -o "$aars/$name/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
  fi
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  -S "$aars/com.ashokvarma.android.bottom-navigation-bar/res" -S "$aars/com.android.support.appcompat-v7/res" -S "$aars/com.android.support.support-compat/res" -S "$aars/com.yanzhenjie.permission.support/res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.compat:com.ashokvarma.bottomnavigation:com.yanzhenjie.permission:cn.sharesdk:android.support.v4 \
  -F "$target/resources.ap_"
# the app's sources hold Manifest (the permission constants) already
rm -f "$target/generated-sources/r/com/evvivia/lifeonline/Manifest.java"
mkdir -p "$target/test-config/com/android/tools" "$base/src/main/assets"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.evvivia.lifeonline
PROPS
