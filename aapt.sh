#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each unpacked AAR's classes on the class path and makes R
# and the resource table with aapt from the app's and the AARs' resources, then tells Robolectric
# where they are. Argument: the framework-res.apk that aapt compiles against.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
out=target
mkdir -p $out/classes $out/test-classes/com/android/tools $out/generated-sources/r src/main/assets

res_args=()
packages=()
for file in $out/aar/*.aar; do
    name=$(basename "$file" .aar)
    aar=$out/aar/$name/
    case $name in
        monitor|tracing|espresso-idling-resource) dest=$out/test-classes ;;
        *) dest=$out/classes ;;
    esac
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
    fi
    if [ "$dest" = $out/classes ] && [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res_args+=(-S "$aar"res)
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
        # androidx.cardview's R is part of the sources, with its ids pinned in values/public.xml.
        [ "$package" != androidx.cardview ] && packages+=("$package")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J $out/generated-sources/r -F $out/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.torsano.photomaker
EOF
