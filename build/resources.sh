#!/bin/sh
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that Maven
# copied into target/aar, puts their classes on the classpath (main ones in target/classes, test
# ones in target/test-classes), and makes R and the resources apk with Debian's aapt.
# Robolectric reads them through com/android/tools/test_config.properties.
set -e
top=$(pwd)
t=$top/target
res=""
for kind in main test; do
    dest=$t/classes
    [ $kind = test ] && dest=$t/test-classes
    mkdir -p "$dest"
    for aar in "$t"/aar/$kind/*.aar; do
        d=$t/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$d"
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        unzip -qo "$d/classes.jar" -d "$dest"
        if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.recyclerview:com.facebook.drawee:com.liulishuo.filedownloader:com.bumptech.glide:com.dorrabex.introduction
config=$t/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.alvaza.tiktok.downloader
PROPS
