#!/bin/bash
# Build step run by Maven (antrun) before compiling: puts the classes of the AARs that Maven
# copied to target/aars on the class path (target/classes), makes R with Debian's aapt for the
# app and for the libraries that read their own R, packages the resources for Robolectric's
# binary mode, and makes the self-signed certificate of the SNS replacement in stubs/.
set -e
FRAMEWORK="${1:-/usr/share/android-framework-res/framework-res.apk}"
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools

RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-res/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # An umbrella AAR's empty classes.jar makes unzip exit 11.
    unzip -q -o "$dir/classes.jar" -d $T/classes || [ $? -eq 11 ]
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -n "$(find "$dir/res" -mindepth 2 -type f 2>/dev/null | head -1)" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
rm -rf $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA $T/classes/META-INF/*.DSA

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" \
    --extra-packages "$EXTRA" \
    -A src/main/assets \
    -I "$FRAMEWORK" \
    -J $T/generated-sources/r \
    -F $T/resources.ap_
# The project's own Manifest.java is the one that compiles.
find $T/generated-sources/r -name Manifest.java -delete

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorrono.megacurioso
EOF

if [ ! -f $T/sns-stub.jks ]; then
    keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=localhost -ext SAN=dns:localhost -storetype JKS \
        -keystore $T/sns-stub.jks -storepass changeit -keypass changeit >/dev/null 2>&1
fi
