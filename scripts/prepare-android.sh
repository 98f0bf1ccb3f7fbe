#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs, compiles the Android resources
# and the manifest into R and a resources apk (Debian's aapt), the AIDL files (Debian's aidl) and
# the native WirelessEncoder stand-in (gcc).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-aar-classes $T/aar-unpacked $T/generated-sources/r $T/generated-sources/aidl $T/native

unpack_classes() { # aar, destination folder
    local tmp
    tmp=$(mktemp -d)
    unzip -q -o "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || true
    done
    rm -rf "$tmp"
}

res_args=() packages=()
for aar in $T/aar/runtime/*.aar; do
    name=$(basename "$aar" .aar)
    unpack_classes "$aar" $T/classes
    out=$T/aar-unpacked/$name
    rm -rf "$out" && mkdir -p "$out"
    unzip -q -o "$aar" 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
    if [ -d "$out/res" ] && [ -n "$(find "$out/res" -type f)" ]; then res_args+=(-S "$out/res"); fi
    if [ -s "$out/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
for aar in $T/aar/test/*.aar; do
    [ -f "$T/aar/runtime/$(basename "$aar")" ] || unpack_classes "$aar" $T/test-aar-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

find src/main/aidl -name '*.aidl' -print0 | xargs -0 -n1 aidl --lang=java -I src/main/aidl -o $T/generated-sources/aidl

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o $T/native/libWirelessEncoder.so stubs/native/WirelessEncoder.c
