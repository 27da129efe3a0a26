#!/usr/bin/env bash
# Build step run by Maven (generate-resources): puts the classes of the AARs on the class path
# and packages res/ and the manifest with aapt for Robolectric's binary resource mode.
set -euo pipefail
target="$1"
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-classes" "$target/aar-test-classes"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  case "$(basename "$aar")" in
    androidx.test.*) dest="$target/aar-test-classes" ;;
    *) dest="$target/classes" ;;
  esac
  tmp="$target/aar-classes/$(basename "$aar" .aar).jar"
  (cd "$target/aar-classes" && jar xf "$aar" classes.jar && mv classes.jar "$tmp")
  (cd "$dest" && jar xf "$tmp")
  rm -rf "$dest/META-INF"
done
python3 build/genpublic.py >/dev/null
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.apk
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.welsarex.danzhao
PROPS
