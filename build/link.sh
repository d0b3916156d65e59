#!/usr/bin/env bash
# Links the app's resources (src/main/res, given last so it overrides the libraries) with the AARs' compiled
# resources into resources.ap_, writes R for the app and for each library, and tells Robolectric where they are.
set -euo pipefail
main=$1
aars=$2
target=$3
aapt2=$4
framework=$5
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
app_zip=$target/res-app.zip
rm -f "$app_zip"
"$aapt2" compile --dir "$main/res" -o "$app_zip"
libs=()
for z in "$aars"/res-*.zip; do libs+=(-R "$z"); done
"$aapt2" link -o "$target/resources.ap_" -I "$framework" --manifest "$main/AndroidManifest.xml" \
    --java "$target/generated-sources/r" --auto-add-overlay --extra-packages "$(cat "$aars/packages.txt")" \
    "${libs[@]}" -R "$app_zip"
assets=$main/assets
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=org.fenvinia.acmc
PROPS
