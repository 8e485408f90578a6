#!/usr/bin/env bash
# Makes the Android side of the Maven build (see BUILD-NOTES in README): puts each AAR's classes on Maven's
# class paths, links the app's and the libraries' resources with Debian's aapt against framework-res.apk,
# checks the hand-written R.java against the linked table, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

# a. classes of each AAR (main -> target/classes, test -> target/test-classes); res kept for linking
unpack() { # $1 = main|test, $2 = class dir
  mkdir -p "$T/aar-x/$1" "$2"
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    local x="$T/aar-x/$1/$(basename "$aar" .aar)"
    [ -d "$x" ] && continue
    unzip -q -o "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    # b. what aapt1 with API 29 rejects in library resources
    if [ -d "$x/res" ]; then
      find "$x/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
      find "$x/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# c. link
RES=(-S src/main/res)
PKGS=()
for x in "$T"/aar-x/main/*/; do
  [ -d "$x/res" ] && RES+=(-S "$x/res")
  if [ -s "$x/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/generated-sources/aapt"
mkdir -p "$T/generated-sources/aapt" "$T/android"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/aapt" --output-text-symbols "$T/android" -F "$T/android/resources.ap_"

# d. every field of the hand-written R.java keeps its id in the linked table
fields() { awk '/static final class|static class/ {c=$0; sub(/.*class /,"",c); sub(/[ {].*/,"",c)}
  /static (final )?int [A-Za-z_0-9]+ *= *0x/ {n=$0; sub(/.*static (final )?int /,"",n); sub(/ *=.*/,"",n); v=$0; sub(/.*= */,"",v); sub(/;.*/,"",v); print c"."n"="tolower(v)}' "$1" | sort; }
GEN="$T/generated-sources/aapt/bd/bbn/app/R.java"
MISSING=$(comm -23 <(fields src/main/java/bd/bbn/app/R.java) <(fields "$GEN"))
if [ -n "$MISSING" ]; then
  echo "R.java fields whose id the linked table does not give:" >&2; echo "$MISSING" >&2; exit 1
fi
rm -f "$GEN"

# e. where Robolectric finds the manifest and the linked resources
mkdir -p "$T/robolectric-config/com/android/tools"
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=bd.bbn.app
PROPS
