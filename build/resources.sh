#!/usr/bin/env bash
# Unpacks the androidx AARs (classes into target/classes, resources for aapt2), compiles the app's
# and the AARs' resources with aapt2, and links them against Debian's framework-res into
# target/resources.ap_, writing R.java for every package whose R the code uses.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
mkdir -p "$work/aar" "$work/flat" "$target/classes" "$target/generated-sources/r"

packages=()
overlays=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    for jar in "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -f "$work/flat/$name.zip" ]; then
    overlays+=(-R "$work/flat/$name.zip")
    packages+=("$pkg")
  fi
done

# The app's own resources, compiled afresh each build.
rm -f "$work/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"

# Packages whose R class the code uses, besides the manifest's.
packages+=(
  ctrip.android.account.login
  ctrip.android.devtools
  ctrip.android.commoncomponent
  com.ctrip.implus.kit
  app.res
  res
  ctrip.android.ctmediatools
  ctrip.android.ctimageeditor
  ctrip.android.ctvideoplayer
  ctrip.android.ctbloginlib
  ctrip.android.basebusiness
  ctrip.common
  ctrip.business.performance
  ctrip.business.share
  ctrip.basebusiness.ui.calendar
  ctrip.android.ctblogin
  ctrip.android.view.h5
  resource
  ctrip.android.qrcode
  ctrip.android.debug
  ctrip.android.ctadaptermap
  ctrip.android.ctadaptergooglejsmap
  ctrip.android.map
  ctrip.android.mapnavigation
  com.ctrip.ubt.mobile
  ctrip.android.view
  ctrip.android.login
)
extra=$(IFS=:; echo "${packages[*]}")

# Numeric ids that the code's id tables hold keep their values.
python3 "$base/build/stable_ids.py" com.ctrip.ctripbest "$base/src/main/java" "$base/src/main/res" "$work"/aar/*/res > "$work/ids.txt"

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$target/generated-sources/r" --auto-add-overlay --no-version-vectors \
  --extra-packages "$extra" --stable-ids "$work/ids.txt" "${assets[@]}" \
  -o "$target/resources.ap_" "$work/app.zip" "${overlays[@]}"
