#!/usr/bin/env bash
# Android part of the Maven build: unpacks each AAR (classes onto target/classes, or target/test-classes for
# test-only ones), generates R for the app and every library with Debian's aapt (target/generated-sources/r,
# target/resources.ap_) and builds the stand-in native library from stubs/native.
set -euo pipefail
T=target; X=$T/aar-x; GEN=$T/generated-sources/r
mkdir -p $X $T/classes $T/test-classes $GEN $T/native
RES=(); PKGS=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -d "$d/res/values" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  fi
  case "$n" in
    androidx.test.*) out=$T/test-classes; test=1 ;;
    *) out=$T/classes; test=0 ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ $test = 0 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $GEN -F $T/resources.ap_ \
  --extra-packages "$EXTRA"
gcc -shared -fPIC -o $T/native/libNativeImageProcessor.so stubs/native/NativeImageProcessor.c
