#!/bin/bash
# Run by the pom: unpacks the AARs that Maven copied to target/aar into target/classes,
# then one run of Debian's aapt makes R (target/gen) and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
