#!/bin/bash
# Compiles the app's resources and every AAR's with Debian's aapt, writes R.java for each package
# and target/resources.ap_ with the app's assets, and unpacks each AAR's classes (classes.jar and libs/*.jar) into target/classes.
set -e
cd "$(dirname "$0")"
T=target; mkdir -p $T/generated-sources/r $T/classes
res=(-S src/main/res); pk=()
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename $a .aar); mkdir -p $d; unzip -qo $a classes.jar "libs/*.jar" "res/*" AndroidManifest.xml -d $d 2>/dev/null || true
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -s "$j" ] && (cd $T/classes && unzip -qo ../../$j -x 'META-INF/*' 2>/dev/null || true)
  done
  if [ -d $d/res ]; then res+=(-S $d/res); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
