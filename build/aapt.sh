#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that the dependency plugin copied, puts their
# classes on the class path (target/classes for the app's, target/test-libs for the tests'), and
# has Debian's aapt make every R class and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
res=()
for aar in $(find target/aars -name '*.aar' | sort); do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d target/classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d target/classes
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
for aar in $(find target/test-aars -name '*.aar'); do
    unzip -qo "$aar" classes.jar -d "${aar%.aar}"
    unzip -qo "${aar%.aar}/classes.jar" -x 'META-INF/*' -d target/test-libs
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:com.bumptech.glide:pl.droidsonroids.gif
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.apk
android_custom_package=dordario.paperhd.wallpaper
PROPS
