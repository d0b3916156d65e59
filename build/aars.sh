#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied: merges their classes.jar (and libs/*.jar) into
# aar-classes.jar (main) and aar-test-classes.jar (test), compiles each res/ folder with aapt2 and records each
# library's manifest package for aapt2's --extra-packages.
set -euo pipefail
target=$1
aapt2=$2
out=$target/aar
for kind in main test; do
    classes=$out/$kind-classes
    rm -rf "$classes" && mkdir -p "$classes"
    for aar in "$out/$kind"/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$out/unpacked/$name
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$classes" && jar xf "$j")
        done
        if [ "$kind" = main ]; then
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
                "$aapt2" compile --dir "$dir/res" -o "$out/res-$name.zip"
            fi
            sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/packages.tmp"
        fi
    done
    # keep META-INF/*.kotlin_module: Kotlin finds the libraries' top-level functions through them
    find "$classes/META-INF" -maxdepth 1 -type f ! -name '*.kotlin_module' -delete 2>/dev/null || true
    (cd "$classes" && jar cf "$out/aar-$kind-classes.jar" .)
done
sort -u "$out/packages.tmp" | paste -sd: > "$out/packages.txt"
rm -f "$out/packages.tmp"
