#!/usr/bin/env bash
# Run by Maven (generate-sources) after it has copied the AARs to target/aars. Maven uses neither
# the classes nor the resources of an AAR, so this puts their classes in target/classes (or
# target/test-classes), builds the resource apk with Debian's aapt, compiles the libraries' R
# classes, and tells Robolectric where the apk is.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"

libres=()
packages=()
for scope in main test; do
    classes=$t/classes
    [ "$scope" = test ] && classes=$t/test-classes
    for aar in "$t/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        [ "$scope" = main ] || continue
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # A package whose R class is committed keeps that R class.
        [ -f "src/main/java/${package//.//}/R.java" ] || packages+=("$package")
        if [ -d "$dir/res" ]; then
            # aapt 1 reads an id declared in values only in its long form.
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
            libres+=(-S "$dir/res")
        fi
    done
done

aapt package -f -m -J "$t/r" -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
    --auto-add-overlay -A src/main/assets -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/app.apk"

# The app's own R class is the committed src/main/java/app/torvebex/com/R.java.
find "$t/r" -name R.java ! -path "$t/r/app/torvebex/com/*" -print0 \
    | xargs -0 javac -nowarn -d "$t/classes"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/app.apk
EOF
