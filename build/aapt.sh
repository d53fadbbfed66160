#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar*, then runs one aapt v1 over src/main/res and their res:
# target/resources.ap_ for Robolectric, and R classes for the app, each AAR package and each package whose R the code uses.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target x=target/aar-x
rm -rf $x $t/src && mkdir -p $x $t/src $t/classes $t/test-classes
unpack() { # aar, classes dir
  local d=$x/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  true
}
args=() pkgs=()
for a in $t/aar/*.aar; do
  unpack "$a" $t/classes
  d=$x/$(basename "$a" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  rm -rf "$d"/res/*-v[3-9][0-9]
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
    -e '/android:lStar/d' \
    -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $t/aar-test/*.aar; do [ -e "$a" ] && [ ! -e $t/aar/${a##*/} ] && unpack "$a" $t/test-classes; done
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
srcs=(src/main/java); [ -d stubs ] && srcs+=(stubs)
# packages named by `import x.R`, by `x.R.type.name`, or by a bare `R.type.name` in a file that imports no R
code=$( { grep -rhoE '^import +[a-z][A-Za-z0-9_.]*\.R\b' "${srcs[@]}" | sed -E 's/^import +//; s/\.R$//'
  grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z][A-Za-z0-9_]*)+\.R\.[a-z]+\.' "${srcs[@]}" | sed -E 's/\.R\..*//'
  grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' "${srcs[@]}" | xargs -r grep -LE '^import +[A-Za-z0-9_.]+\.R\b' \
    | xargs -r sed -s -n -E '0,/^package /s/^package +([A-Za-z0-9_.]+).*/\1/p'; true; } | sort -u)
own=$(find "${srcs[@]}" -name R.java | xargs -r sed -s -n -E '0,/^package /s/^package +([A-Za-z0-9_.]+).*/\1/p')
extra=$(printf '%s\n' "${pkgs[@]}" $code | grep -vxF -e android -e "$app" $(printf -- '-e %s ' $own) | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  -J $t/src --extra-packages "$extra" -F $t/resources.ap_

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, whose API 31 attribute is dropped above: it gets the
# index of the library's own lStar, which stands for the same value
grep -rlZ 'int ColorStateListItem_lStar =' $t/src | xargs -0 -r sed -i -E \
  's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/'
