#!/usr/bin/env bash
# Does the Android build steps that Maven has no plugin for, before compiling: unpacks each AAR that
# Maven resolved (listed in target/aars.txt), puts its classes on the class path (target/classes) and
# runs aapt once over the app's and the libraries' resources, giving R.java for every package and the resource package that
# Robolectric's binary resource mode reads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=${1:-target}
aars=$target/aars
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r"

res_args=() packages=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
  dir=$aars/$(echo "${aar#*/repository/}" | tr / _)
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
