#!/usr/bin/env bash
# Unpacks the module's AARs onto its class path and links their resources with the app's:
# aapt writes every R class (the app's packages and each AAR's) and the resource package that
# Robolectric loads through test_config.properties.
# Usage: android-res.sh TARGET_DIR MANIFEST RES_DIR EXTRA_PACKAGES(colon-separated)
set -euo pipefail
target=$1 manifest=$2 res=$3 extra=$4
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$res"
res_args=(-S "$res")
packages=$extra
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  if [ ! -e "$target/classes/.aar-$name" ]; then
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    touch "$target/classes/.aar-$name"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done

assets=$(dirname "$res")/assets
[ -d "$assets" ] && res_args+=(-A "$assets")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" \
  --extra-packages "$packages" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(readlink -f "$target/resources.ap_")
android_merged_manifest=$(readlink -f "$manifest")
android_custom_package=$app_package
PROPS
