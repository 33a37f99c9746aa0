#!/bin/sh
# Runs in generate-sources (exec-maven-plugin). Arguments: <basedir> <build dir>
#  1. unzips every AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar) to target/aar/<name>/
#  2. extracts each AAR's classes.jar (and libs/*.jar) into target/aar-classes/main (main) or target/aar-classes/test (test-only)
#     (NOT into target/classes: kotlinc cannot resolve nested classes from its own -d directory)
#  3. generates target/generated-res/values/public.xml from src/main/java/com/obsabex/global/R$id.java (+ src/main/public-extra.xml)
#  4. runs aapt v1: R.java for the app + every AAR package, and target/resources.ap_ for Robolectric
set -eu
base="$1"; build="$2"
aapt_bin="${AAPT:-aapt}"
framework="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v "$aapt_bin" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "missing $framework: apt-get install -y android-framework-res" >&2; exit 1; }

gen_src="$build/generated-sources/aapt"
gen_res="$build/generated-res"
rm -rf "$build/aar" "$build/aar-classes" "$gen_src" "$gen_res"
mkdir -p "$build/aar" "$gen_src" "$build/aar-classes/main" "$build/aar-classes/test"

lib_res=""; pkgs=""
for kind in main test; do
  dir="$build/aar-files/$kind"
  [ -d "$dir" ] || continue
  out="$build/aar-classes/$kind"
  for f in $(ls "$dir"/*.aar 2>/dev/null | sort); do
    name=$(basename "$f" .aar)
    d="$build/aar/$name"
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"; done
    if [ "$kind" = main ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then lib_res="$lib_res -S $d/res"; fi
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  done
done
pkgs="$pkgs:com.obsabex.common"
pkgs=$(echo "${pkgs#:}" | tr ':' '\n' | sort -u | paste -sd: -)

sh "$base/tools/gen-public-xml.sh" "$base/src/main/java/com/obsabex/global/R\$id.java" "$base/src/main/public-extra.xml" "$gen_res"

# First -S wins on conflicts: generated public.xml, then app res, then library res.
# shellcheck disable=SC2086
"$aapt_bin" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$gen_res" -S "$base/src/main/res" $lib_res \
  -J "$gen_src" --extra-packages "$pkgs" \
  -F "$build/resources.ap_"
echo "aapt: R.java for com.obsabex.global + $pkgs; resource apk $build/resources.ap_"
