#!/usr/bin/env bash
# Before compile: jetifies the support-library AARs, unpacks every AAR's classes onto the
# class path, merges the AAR assets and has aapt make R (constant ids) and the resource apk
# that Robolectric reads.  Usage: prepare-android.sh <basedir> <build directory>
set -eu
base=$1
out=$2
cd "$out"
jetify="com.wdullaer.materialdatetimepicker com.afollestad.material-dialogs.core com.afollestad.material-dialogs.commons me.zhanghai.android.materialprogressbar.library com.aurelhubert.ahbottomnavigation"

if [ ! -f aars/.done ]; then
  rm -rf aars jetified && mkdir -p aars jetified classes test-classes
  pairs=()
  for name in $jetify; do
    for f in deps/"$name"-*.aar; do pairs+=("$f" "jetified/$(basename "$f")"); done
  done
  java -cp "jetifier/*" "$base/tools/Jetify.java" "${pairs[@]}"
  for f in deps/*.aar; do
    [ -f "jetified/$(basename "$f")" ] && f="jetified/$(basename "$f")"
    d="aars/$(basename "$f" .aar)"
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -E -i 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' {} +
    fi
  done
  for f in test-deps/*.aar; do
    d="aars/test/$(basename "$f" .aar)"
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d test-classes; fi
  done
  rm -rf classes/META-INF test-classes/META-INF
  touch aars/.done
fi

rm -rf assets && mkdir -p assets generated-sources/aapt
for d in aars/*/assets; do
  if [ -d "$d" ]; then cp -r "$d"/. assets/; fi
done
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets"/. assets/; fi

res=(-S "$base/src/main/res")
packages=()
for d in aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/aapt -F resources.ap_
