#!/bin/sh
# Build step run by Maven (exec-maven-plugin): unpacks every AAR of target/aars.txt, puts its
# classes in target/classes, compiles the app's and the libraries' resources with Debian's aapt
# into the R classes and target/resources.ap_, and tells Robolectric where they are.
set -e
aars=target/aar gen=target/generated-sources/r tools=target/test-classes/com/android/tools
rm -rf $aars $gen
mkdir -p $aars $gen $tools target/classes
res= packages=
for aar in $(tr ':' ' ' < target/aars.txt); do
    dir=$aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know these newer forms
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/resources.ap_ \
    --extra-packages "${packages#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.app.radiotigre\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > $tools/test_config.properties
