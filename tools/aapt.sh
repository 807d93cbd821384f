#!/usr/bin/env bash
# Unzips the library AARs, puts their classes on the classpath and compiles the app's and the
# libraries' resources in one aapt (v1) run, which writes R.java for every package.
# Args: project dir, build dir, framework-res.apk
set -euo pipefail
base=$1 build=$2 framework=$3
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # aar dir -> unzipped dirs beside it
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id> tags, formats on android: attrs, nor forward @id references.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir"
    fi
  done
}
unpack "$build/aar/main"
unpack "$build/aar/test"

mkdir -p "$build/classes" "$build/aar/test-classes" "$build/generated-sources/r"
for jar in "$build"/aar/main/*/classes.jar; do (cd "$build/classes" && unzip -q -o "$jar"); done
for jar in "$build"/aar/test/*/classes.jar; do (cd "$build/aar/test-classes" && unzip -q -o "$jar"); done

res=(-S "$base/src/main/res")
packages=()
for dir in "$build"/aar/main/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$build/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$build/app-resources.ap_"
