#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into TARGET/aars (main) and TARGET/aars-test
# (test-only) into something javac/kotlinc/Robolectric can use:
#   1. explodes each AAR into its own folder,
#   2. unzips every classes.jar (+ libs/*.jar) into TARGET/classes (test-only ones: TARGET/test-classes),
#   3. runs Debian's aapt on SRC/res + every AAR's res -> TARGET/resources.ap_ and R.java for the
#      app package and for each AAR package (TARGET/generated-sources/r, non-final ids),
#   4. writes com/android/tools/test_config.properties for Robolectric into TARGET/test-classes.
# usage: android-prep.sh TARGET_DIR SRC_MAIN_DIR APP_PACKAGE [R_PACKAGE…]   (further packages that get an R too)
set -euo pipefail
t=$(realpath "$1") src=$(realpath "$2") pkg=$3
own=("${@:4}")
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }
shopt -s nullglob

explode_and_merge() { # $1 = folder of *.aar, $2 = classes output folder
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    # aapt2-isms that aapt 10 (aapt1) rejects: the <id name="x"/> shorthand, and a format="..." on
    # an android: attribute inside <declare-styleable> ("Attribute android:x has already been defined"),
    # a fraction written as <dimen>30%</dimen> ("Fraction types not allowed")
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)">[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode_and_merge "$t/aars" "$t/classes"
explode_and_merge "$t/aars-test" "$t/test-classes"

# aapt1 wants an id to exist before an @id/x reference (aapt2 does not): declare every id that any
# res XML mentions, in a lowest-priority res folder
idres=$t/aapt-ids
mkdir -p "$idres/values"
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' --include='*.xml' "$src/res" "$t"/aars/*/res 2>/dev/null |
    sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#' || true
  echo '</resources>'; } > "$idres/values/ids.xml"

res=(-S "$src/res")
pkgs=("${own[@]}")
for d in "$t"/aars/*/; do
  [ -d "${d}res" ] && res+=(-S "${d}res")
  # an AAR with a non-empty R.txt has code that reads <its package>.R at run time
  if [ -s "${d}R.txt" ]; then
    p=$(grep -o ' package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
res+=(-S "$idres")
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
assets=()
[ -d "$src/assets" ] && assets=(-A "$src/assets")
gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$src/AndroidManifest.xml" -I "$fw" \
  "${res[@]}" "${assets[@]}" -J "$gen" -F "$t/resources.ap_" "${extra[@]}"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$src/AndroidManifest.xml
android_merged_assets=$src/assets
android_custom_package=$pkg
PROPS
