#!/bin/sh
# Called by the build with every AAR the project resolves: puts their classes on the class path
# (target/classes) and compiles the app's resources with theirs into target/resources.ap_.
set -e
res=""
for aar in "$@"; do
    dir=target/aar/$(echo "$aar" | tr / _)
    mkdir -p "$dir" target/classes
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
