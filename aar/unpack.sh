#!/bin/bash
# Unzips each AAR of target/aar into target/aar/<name>/ and its jars into target/classes.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.kotlin_module' > /dev/null || true
    done
    # aapt v1 rejects <id name="x"/>
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' \
        -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
done
true
