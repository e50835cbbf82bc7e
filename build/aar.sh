#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AAR libraries' classes into the class
# folders, links the app's res/ with the AARs' res/ by Debian's aapt2 into R.java and the
# resource apk, and tells Robolectric where they are.
set -euo pipefail
target=$1
framework=$2
base=$(pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-x" "$target/res-flat" \
         "$target/generated-sources/r" "$target/robolectric"

unpack() { # aar, class folder
    local aar=$1 classes=$2 name x
    name=$(basename "$aar" .aar)
    x="$target/aar-x/$name"
    if [ ! -e "$x/.done" ]; then
        rm -rf "$x" && mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
        for jar in "$x/classes.jar" "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
        done
        touch "$x/.done"
    fi
}

overlays=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
    name=$(basename "$aar" .aar)
    x="$target/aar-x/$name"
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
        [ -f "$target/res-flat/$name.zip" ] || aapt2 compile --dir "$x/res" -o "$target/res-flat/$name.zip"
        overlays+=(-R "$target/res-flat/$name.zip")
    fi
    if [ -s "$x/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    [ -e "$aar" ] && unpack "$aar" "$target/test-classes"
done

rm -f "$target/res-flat/app.zip"
aapt2 compile --dir src/main/res -o "$target/res-flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R "$target/res-flat/app.zip" \
    --java "$target/generated-sources/r" --extra-packages "$extra" \
    -o "$target/robolectric/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/robolectric/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cymedex.smartaquariumpro
PROPS
