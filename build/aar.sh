#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class path, and has aapt make R and the resource
# package (target/resources.ap_) that Robolectric reads. Args: TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1; framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$top/src/main/res"); pkgs=com.pelnoren.chat:cn.welvarex.liveness
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    # test-only AARs stay apart: surefire puts their classes.jar on the test class path
    case $name in *.monitor|*.espresso-idling-resource) ;; *)
      [ -f "$dir/classes.jar" ] && (cd "$target/aar-classes" && jar xf "$dir/classes.jar" && rm -rf META-INF) ;;
    esac
  fi
  case $name in *.monitor|*.espresso-idling-resource) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
cp -r "$target/aar-classes/." "$target/classes/"
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$top/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
  -F "$target/resources.ap_" --extra-packages "$pkgs"
{
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_manifest=$top/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.gallatix.app.oem1001"
  if [ -d "$top/src/main/assets" ]; then echo "android_merged_assets=$top/src/main/assets"; fi
} > "$target/test-classes/com/android/tools/test_config.properties"
