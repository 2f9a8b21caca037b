#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources, after the AARs are unpacked):
# puts each AAR's classes on the class paths, compiles src/main/res with every library's res
# through Debian's aapt into the R classes and resources.ap_, merges the assets, and writes the
# test_config.properties through which Robolectric finds manifest, resources and assets.
set -euo pipefail
base="$1"; target="$2"
aars="$target/aar"; gen="$target/generated-sources/r"; classes="$target/classes"; tclasses="$target/test-classes"
mkdir -p "$gen" "$classes" "$tclasses/com/android/tools" "$target/merged-assets"

# 1. every AAR (and the pull-to-refresh apklib) unpacked; its classes.jar (and libs/*.jar): test-only AARs
#    to the test output, the rest to the main output
rm -rf "$aars"; mkdir -p "$aars"
for f in "$aars"-files/*; do
  name=$(basename "$f"); name=${name%.*}
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'src/*' -d "$aars/$name" 2>/dev/null || true
done
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  out="$classes"; case "$name" in monitor|espresso-*) out="$tclasses";; esac
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x "META-INF/*" -d "$out" || [ $? -eq 11 ]; fi
  done
done

# 2. library res that aapt 10 (framework-res API 29) can't read: <id> tags, android:lStar
sdirs=(); pkgs=(com.ixnedex.phoneshell com.ixnedex.Protocol)
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g' -e '/android:lStar/d' {} +
    sdirs+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/merged-assets/"
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/merged-assets/"

manifest="$base/src/main/AndroidManifest.xml"
if [ ! -f "$manifest" ]; then
  manifest="$target/AndroidManifest.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.zalvora.far.subluego"><application/></manifest>' > "$manifest"
fi
main=(); [ -d "$base/src/main/res" ] && main=(-S "$base/src/main/res")
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx com.zalvora.far.subluego | sort -u | paste -sd: -)

# 3. R classes and resources.ap_
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$manifest" \
  "${main[@]}" "${sdirs[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$target/merged-assets" -F "$target/resources.ap_"

cat > "$tclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/merged-assets
android_custom_package=com.zalvora.far.subluego
PROPS
