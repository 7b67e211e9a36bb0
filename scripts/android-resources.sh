#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path
# (androidx.test's monitor on the test class path) and compiles src/main/res with each AAR's res/
# into R classes and a resource package for Robolectric.
set -euo pipefail
target=$(realpath -m "${1:-target}")
aar=$target/aar
extra=() packages=()
for file in "$aar"/*.aar; do
  name=$(basename "$file" .aar)
  rm -rf "$aar/$name" && mkdir -p "$aar/$name" && unzip -q -o "$file" -d "$aar/$name"
  classes=$target/classes
  [ "$name" = monitor ] && classes=$target/test-classes
  mkdir -p "$classes"
  [ -f "$aar/$name/classes.jar" ] && unzip -q -o "$aar/$name/classes.jar" -d "$classes" -x 'META-INF/*'
  if [ -d "$aar/$name/res" ] && [ -n "$(ls -A "$aar/$name/res")" ]; then
    extra+=(-S "$aar/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/$name/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${extra[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=co.caldeto.todo
PROPS
