#!/usr/bin/env bash
# Unpacks the AAR dependencies: classes into target/classes, resources linked by aapt with the app's own.
set -e
S=""; P=""
for a in target/aars/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "target/aars/$n"
  unzip -qo "$a" classes.jar AndroidManifest.xml 'res/*' -d "target/aars/$n" 2>/dev/null || true
  unzip -qo "target/aars/$n/classes.jar" -d target/classes
  if [ -d "target/aars/$n/res" ]; then
    sed -i 's/<id name=/<item type="id" name=/' "target/aars/$n"/res/values/values.xml 2>/dev/null || true
    S="$S -S target/aars/$n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aars/$n/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  --extra-packages "${P#:}:com.apps.tv.launcher.minor:com.velsavia.ucx" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
