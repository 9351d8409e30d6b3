#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars: unpacks each AAR,
# puts its classes into target/classes (Robolectric's own test AARs into target/test-classes),
# builds R and the resource table with Debian's aapt, and writes the file through which
# Robolectric finds the manifest and resources.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() packages=()
for kind in main test; do
    out=$t/classes
    [ $kind = test ] && out=$t/test-classes
    for aar in "$t/aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        [ -e "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x META-INF/MANIFEST.MF -d "$out"
        [ $kind = main ] || continue
        if [ -d "$dir/res" ]; then
            # aapt v1 takes ids in values files only as <item type="id">.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.MMISoft.android.abc
EOF
