#!/bin/bash
# Makes R.java (com.braratra.cloudtool, com.braratra.common and each AAR's package) and the resource
# package with Debian's aapt, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
src=$1 aars=$2 target=$3 framework=$4
res=(-S "$src/res")
packages=com.braratra.common
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=":$pkg"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" "${res[@]}" -A "$src/assets" \
    -I "$framework" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$src/AndroidManifest.xml
android_merged_assets=$src/assets
android_custom_package=com.braratra.cloudtool
PROPS
