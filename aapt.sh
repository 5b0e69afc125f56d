#!/usr/bin/env bash
# Stands in for the Android Gradle plugin's resource step: unpacks the androidx aars, puts their
# classes in target/classes, and makes R and the compiled resources (target/dopamina.apk) with
# Debian's aapt from src/main/res and the libraries' resources.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar/x" "$t/r"
mkdir -p "$t/aar/x" "$t/r" "$t/classes"
res=() packages=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar/x/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$t/classes" && jar xf "$jar")
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# aapt 10 knows neither the <id> element nor android:lStar (API 31).
sed -i -e 's/<id name=/<item type="id" name=/' \
    -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' \
    "$t"/aar/x/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/r" -F "$t/dopamina.apk"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
