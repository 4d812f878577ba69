#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources.
#
#   android-res.sh BASEDIR BUILD_DIR APP_PACKAGE AAPT FRAMEWORK_RES_APK
#
# Input : BUILD_DIR/aar-files/{main,test}/*.aar  (maven-dependency-plugin copy-dependencies)
#         BASEDIR/src/main/AndroidManifest.xml, BASEDIR/src/main/res
# Output: BUILD_DIR/classes       classes of the main AARs (classes.jar + libs/*.jar)
#         BUILD_DIR/test-classes  classes of the test-only AARs
#         BUILD_DIR/android/resources.ap_   app + AAR resources compiled by aapt (v1)
#         BUILD_DIR/generated-sources/aapt  R.java of each AAR package (added as a source root);
#                                   the app's own R.java is NOT taken from aapt: the hand-written
#                                   src/main/java/<app>/R.java stays, and is checked against aapt's ids
#         BUILD_DIR/test-classes/com/android/tools/test_config.properties  (read by Robolectric)
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
APP_PACKAGE=$3
AAPT=$4
FRAMEWORK=$5

A="$OUT/android"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"

[ -f "$MANIFEST" ] && ! command -v "$AAPT" >/dev/null && { echo "android-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$MANIFEST" ] && [ ! -f "$FRAMEWORK" ] && { echo "android-res.sh: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

# unzip is much faster than one JVM per archive; jar (from the JDK) is the fallback.
extract() { # archive destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qq -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

rm -rf "$A" "$OUT/generated-sources/aapt"
mkdir -p "$A/aar" "$A/r-gen" "$OUT/generated-sources/aapt" "$OUT/classes" "$OUT/test-classes"

# 1. Unpack every AAR; put its classes on the main or the test class path.
for scope in main test; do
  dest="$OUT/classes"; [ "$scope" = test ] && dest="$OUT/test-classes"
  for aar in "$OUT/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$A/aar/$scope/$(basename "$aar" .aar)"
    extract "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$dest"
    done
  done
done

if [ ! -f "$MANIFEST" ]; then
  echo "android-res.sh: no $MANIFEST: AAR classes unpacked, resources skipped"
  exit 0
fi

# 2. Make the AAR resources digestible for aapt v1 (which knows framework attributes up to API 29):
#    - aapt2's <id name="x"/> shorthand -> <item type="id" name="x"/>
#    - a <declare-styleable> child naming a framework attribute that API 29 lacks (androidx.core's
#      ColorStateListItem has android:lStar, API 31) becomes a local attribute android_<name>: the
#      generated field keeps its name (ColorStateListItem_android_lStar), so library code still links.
"$AAPT" dump resources "$FRAMEWORK" \
  | sed -nE 's#.*spec resource 0x0101[0-9a-f]{4} android:attr/([^:]+):.*#\1#p' | sort -u > "$A/framework-attrs.txt"
ANY_FORMAT='reference|string|integer|boolean|color|float|dimension|fraction'
for f in "$A"/aar/main/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
  for attr in $(grep -oE '<attr name="android:[A-Za-z0-9_]+"[[:space:]]*/>' "$f" | sed -E 's#.*android:([A-Za-z0-9_]+)".*#\1#' | sort -u); do
    if ! grep -qx "$attr" "$A/framework-attrs.txt"; then
      echo "android-res.sh: $(basename "$(dirname "$(dirname "$(dirname "$f")")")"): android:$attr is newer than framework-res; declared as local attr android_$attr"
      sed -i -E "s#<attr name=\"android:$attr\"[[:space:]]*/>#<attr name=\"android_$attr\" format=\"$ANY_FORMAT\"/>#g" "$f"
    fi
  done
done

# 3. aapt: app resources first (they win), then each AAR's res as an overlay.
args=(package -f -m --auto-add-overlay --non-constant-id
      -M "$MANIFEST" -I "$FRAMEWORK" -F "$A/resources.ap_" -J "$A/r-gen" -S "$APP_RES")
pkgs=()
for d in "$A"/aar/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && args+=(-S "$d/res")
  # every AAR whose R.txt lists symbols has code that reads its own <package>.R
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -nE 's#.*package="([^"]+)".*#\1#p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
"$AAPT" "${args[@]}"

# 4. Library R classes -> generated sources; the app's own R from aapt is only compared.
app_dir=${APP_PACKAGE//.//}
(cd "$A/r-gen" && find . -name R.java ! -path "./$app_dir/R.java" -print0 | xargs -0 -I{} cp --parents {} "$OUT/generated-sources/aapt/")

# 5. Each resource that res/ defines must carry the id of the hand-written R.java (public.xml pins
#    them); R.java's fields for resources that no code uses are left undefined.
ids() { grep -oE 'class [a-z]+|int [A-Za-z0-9_]+=0x[0-9a-f]+' "$1" | awk '/^class/{c=$2; next} {sub(/^int /,""); print c"."$0}' | sort; }
HAND="$BASE/src/main/java/$app_dir/R.java"
if [ -f "$HAND" ]; then
  defined=$(ids "$A/r-gen/$app_dir/R.java" | cut -d= -f1)
  missing=$(comm -23 <(ids "$HAND" | grep -Ff <(echo "$defined" | sed 's/$/=/')) <(ids "$A/r-gen/$app_dir/R.java") || true)
  if [ -n "$missing" ]; then
    echo "android-res.sh: these ids of $HAND differ from aapt's (fix src/main/res/values/public.xml):" >&2
    echo "$missing" | while read -r l; do
      echo "  hand: $l   aapt: $(grep -E "^${l%%=*}=" <(ids "$A/r-gen/$app_dir/R.java") || echo none)" >&2
    done
    exit 1
  fi
fi

# 6. Tell Robolectric where the compiled resources are (binary resources mode).
cp "$MANIFEST" "$A/AndroidManifest.xml"
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: $(ls "$OUT/aar-files/main" | wc -l) main AARs, $(ls "$OUT/aar-files/test" 2>/dev/null | wc -l) test AARs, R for ${#pkgs[@]} packages, $A/resources.ap_"
