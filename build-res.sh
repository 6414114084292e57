#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies of type aar).
# 1) puts every unpacked AAR's classes.jar (+ libs/*.jar) into target/classes (test-only AARs -> target/test-classes)
# 2) runs aapt over app res + all AAR res -> R.java per package + resources apk
# 3) writes com/android/tools/test_config.properties for Robolectric binary resources
set -euo pipefail
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
BASE="$(pwd)"
T="$BASE/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

extract_classes() { # $1 = unpacked aar dir, $2 = destination classes dir
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

unpack_aars() { # $1 = dir of *.aar files, $2 = dir to unpack into (one subdir per aar)
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); mkdir -p "$2/$n"; unzip -qo "$a" -d "$2/$n"
  done
}
unpack_aars "$T/aars" "$T/aar"
unpack_aars "$T/aars-test" "$T/aar-test"

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$T"/aar/*/; do
  d="${d%/}"; [ -d "$d" ] || continue
  extract_classes "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
if [ -d "$T/aar-test" ]; then
  for d in "$T"/aar-test/*/; do [ -d "$d" ] && extract_classes "${d%/}" "$T/test-classes"; done
fi

# the bundled database dump (assets/assets), encrypted from the plain JSON kept in data/
rm -rf "$T/assets"; java "$BASE/tools/MakeDump.java" "$BASE/data/cpus.json" "$T/assets/assets"
# the newer dump the update server stand-in (stubs/updateserver) serves, made the same way
java "$BASE/tools/MakeDump.java" "$BASE/data/update.json" "$T/update/cpus.dump"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -A "$T/assets" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalvarel.cpul
PROPS
