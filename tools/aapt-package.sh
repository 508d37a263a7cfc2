#!/bin/bash
# Unpacks each AAR that Maven copied to target/aars: its classes into target/classes, its res/ for aapt.
# Makes com.lanrilor.chat.R (and the R of each unpacked AAR that has resources) with Debian's aapt, packs the
# resources into target/resources.apk and tells Robolectric where they are (test_config.properties).
# Usage: aapt-package.sh <project dir> <build dir>
set -eu
base=$1 target=$2
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes/com/android/tools"
args=(-S "$base/src/main/res") packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" classes.jar AndroidManifest.xml 'res/*' -d "$aar" || true
        [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" ${extra:+--extra-packages "$extra"} \
    -F "$target/resources.apk" "${args[@]}"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_merged_assets=$base/src/main/assets
android_custom_package=com.lanrilor.chat
PROPS
