#!/usr/bin/env bash
# Run by Maven (pom.xml) at generate-sources: unpacks the AARs that Maven copied to target/aar and
# puts their classes into target/classes (those of target/aar-test into target/test-classes),
# makes R (the app's and each AAR's package) and the resource package with Debian's aapt, and
# writes the test config that points Robolectric at that package and the manifest.
set -euo pipefail
target=$1
application_id=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "resources.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

# The package that a manifest names.
package_of() { sed -n -E 's/.*package="([^"]+)".*/\1/p' "$1" | head -n 1; }

res=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes"
for file in "$target"/aar/*.aar; do
  [ -f "$file" ] || continue
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  if [ -d "$aar/res" ]; then
    # This aapt rejects <id name="x"/> in library values.
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$aar/res")
  fi
  packages+=("$(package_of "$aar/AndroidManifest.xml")")
done
# AARs that only the tests use (Robolectric's androidx.test ones): their classes only.
for file in "$target"/aar-test/*.aar; do
  [ -f "$file" ] && [ ! -f "$target/aar/$(basename "$file")" ] || continue
  (cd "$target/test-classes" && jar xf "$file" classes.jar && jar xf classes.jar && rm classes.jar)
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
# The manifest as the app is installed, as Android's build merges it: its package is the
# application id, relative class names stay in the code's package, ${applicationId} is filled in.
code_package=$(package_of "$base/src/main/AndroidManifest.xml")
sed -e "s#package=\"$code_package\"#package=\"$application_id\"#" -e "s#android:name=\"\.#android:name=\"$code_package.#g" \
  -e "s#\${applicationId}#$application_id#g" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m -J "$target/generated-sources/r" -M "$target/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" --auto-add-overlay --custom-package "$code_package" "${extra[@]}" -F "$target/resources.ap_"

config="$target/test-config/com/android/tools"
mkdir -p "$config"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$target/resources.ap_" "$target/AndroidManifest.xml" "$code_package" > "$config/test_config.properties"
