#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the served aars so that javac and Robolectric see
# their classes, then makes R.java and target/app.ap_ (resources, manifest, assets) with Debian's
# aapt in one call, so that their ids match. Its argument is the build folder (default target).
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes"

unpack() { # aar, folder its classes go to
  local dir="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
}

res=() packages=()
for aar in "$T"/aars/*.aar; do
  unpack "$aar" "$T/classes"
  dir="$T/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ]; then
    # aapt v1 refuses a format on a redeclared android: attribute.
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/test-aars/*.aar; do
  [ -e "$aar" ] && unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/app.ap_"
