#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): puts each unpacked AAR's classes into target/classes and
# links the app's resources with the AARs' through Debian's aapt into R.java and target/resources.ap_.
set -euo pipefail
T=$1
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/res-fixed" "$T/aars"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aar-files/*.aar; do
  n=$(basename "$a" .aar); d="$T/aars/$n"
  [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
  [ "$n" = monitor ] && continue   # androidx.test:monitor is for tests: surefire puts it on their class path
  if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d "$T/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qqo "$j" -d "$T/classes"; fi; done
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    r="$T/res-fixed/$n"; rm -rf "$r"; cp -r "$d/res" "$r"
    # this aapt rejects <id name="x"/> in values: write it as <item type="id" .../>
    { grep -rl "<id name=" "$r" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$r")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
