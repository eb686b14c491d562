#!/usr/bin/env bash
# Build step for the Android parts, run by Maven in generate-sources with the target folder:
# 1. Maven puts no AAR on a class path, so each AAR that the dependency plugin copied is unpacked
#    and its classes.jar joins the main (aar/main) or test (aar/test) classes.
# 2. Debian's aapt makes R.java for the app, for com.salesforce.android.chat.ui and for each
#    library with resources, and the resource APK, from the project's res and the libraries' res.
# 3. Robolectric finds the manifest and that APK through com/android/tools/test_config.properties.
set -eu
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
res=(-S "$base/src/main/res")
packages=com.salesforce.android.chat.ui
for kind in main test; do
  classes=$target/classes; [ "$kind" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
  done
done
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sytalix.equinox
PROPS
