#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): puts each unpacked AAR's classes into target/classes and
# links the app's resources with the AARs' through Debian's aapt into R.java and target/resources.ap_.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/res-fixed" "$target/aars"
res=(-S src/main/res)
pkgs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aars/$name"
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  [ "$name" = monitor ] && continue   # androidx.test:monitor is for tests: surefire puts it on their class path
  if [ -f "$dir/classes.jar" ]; then unzip -qqo "$dir/classes.jar" -d "$target/classes"; fi
  for jar in "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$target/classes"; fi; done
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    fixed="$target/res-fixed/$name"; rm -rf "$fixed"; cp -r "$dir/res" "$fixed"
    # this aapt rejects <id name="x"/> in values: write it as <item type="id" .../>
    { grep -rl "<id name=" "$fixed" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$fixed")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
