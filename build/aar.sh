#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-repo, puts their classes into target/classes and
# runs Debian's aapt over the app's res and assets and every AAR's res: R classes for the app and for
# each library package (target/generated-sources/r) and the resource APK target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
repo=target/aar-repo aars=target/aar classes=target/classes
mkdir -p "$aars" "$classes" target/generated-sources/r
res_args=() packages=()
for aar in $(find "$repo" -name '*.aar' | sort); do
    dir="$aars/$(dirname "${aar#$repo/}" | tr / _)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F target/resources.ap_
