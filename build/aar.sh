#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AAR libraries' classes (jetified first where
# built on the old support library) and the jetified old-support jars into the class folders, links
# the app's res/ with the AARs' res/ by Debian's aapt2 into R.java and the resource apk, and tells
# Robolectric where they are.
set -euo pipefail
target=$1
framework=$2
jetifier=$3   # class path of the jetifier, which rewrites AARs built on the old support library
old_support=" ultraviewpager "
base=$(pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-x" "$target/res-flat" \
         "$target/generated-sources/r" "$target/robolectric"

jetify() { # aar in, aar out: support library references rewritten to androidx
    cat > "$target/Jetify.java" <<'JAVA'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] a) {
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(Collections.singleton(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
    }
}
JAVA
    java -cp "$jetifier" "$target/Jetify.java" "$1" "$2"
}

unpack() { # aar, class folder
    local aar=$1 classes=$2 name x
    name=$(basename "$aar" .aar)
    x="$target/aar-x/$name"
    if [ ! -e "$x/.done" ]; then
        if [[ "$old_support" == *" ${name%-*} "* ]]; then
            jetify "$aar" "$target/aar-x/$name-androidx.aar"
            aar=$target/aar-x/$name-androidx.aar
        fi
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
for jar in "$target"/aar/jars/*.jar; do # jars built on the old support library (glide 3): jetified
    name=$(basename "$jar" .jar)
    if [ ! -e "$target/aar-x/$name.done" ]; then
        jetify "$jar" "$target/aar-x/$name-androidx.jar"
        unzip -q -o "$target/aar-x/$name-androidx.jar" -d "$target/classes" -x 'META-INF/*'
        touch "$target/aar-x/$name.done"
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
