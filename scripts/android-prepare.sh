#!/usr/bin/env bash
# Adapted from the build recipe for this app (package com.thread.TURBO).
# Runs from Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR (direct + transitive) to target/aars/{main,test}/*.aar.
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  2. runs aapt on the app's res/ + every AAR's res/ -> R.java for the app and every library
#     package (target/generated-sources/r) and a resource apk (target/app-resources.ap_) for Robolectric.
# Needs: bash, unzip, sed, awk, aapt + android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?target dir}
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=${4:-com.example.app}

AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
TEST_CLASSES="$TARGET/test-classes"
RGEN="$TARGET/generated-sources/r"
APK="$TARGET/app-resources.ap_"
mkdir -p "$CLASSES" "$TEST_CLASSES" "$RGEN"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

extract_jars() { # $1 = unpacked aar dir, $2 = destination classes dir
  local aar=$1 dest=$2 j
  for j in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$dest"
  done
}

# unpack each .aar next to it (once)
for f in "$AARS"/main/*.aar "$AARS"/test/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  # AAR res/ is written for aapt2; rewrite the two aapt2-only forms aapt v1 rejects:
  #  <id name="x"/>                      -> <item type="id" name="x"/>   ("Found tag id where item is expected")
  #  <attr format="float" name="android:alpha"/> inside declare-styleable -> drop format
  #                                          ("Attribute "android:alpha" has already been defined")
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #  layouts referring to an id before it is declared (@id/x, declared later as @+id/x):
    #  aapt v1 says "No resource found"; writing @+id/x everywhere declares it on first use.
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
done

res_args=()
pkgs=()
for aar in "$AARS"/main/*/; do
  aar=${aar%/}
  extract_jars "$aar" "$CLASSES"
  # library package from its manifest
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
    res_args+=(-S "$aar/res")
  fi
  # an R class is needed for every library that has symbols (non-empty R.txt)
  if [ -n "$pkg" ] && [ -s "$aar/R.txt" ]; then pkgs+=("$pkg"); fi
done
# test-only AARs (androidx.test:monitor, espresso-idling-resource, ...): aars/test holds all scopes
for aar in "$AARS"/test/*/; do
  [ -d "$aar" ] || continue
  aar=${aar%/}
  [ -d "$AARS/main/$(basename "$aar")" ] && continue
  extract_jars "$aar" "$TEST_CLASSES"
done
# some classes.jar entries carry mode 000, which only root can read: make them readable
chmod -R u+rwX "$CLASSES" "$TEST_CLASSES"

libs=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" || true)
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")

# R_MODE=rtxt (default): aapt writes only the app's R.java + R.txt; each library's R.java is then
#   made from the library's own R.txt symbol list with the app's final ids (what AGP does): small R classes.
# R_MODE=extra-packages: aapt --extra-packages writes a full copy of the app's R for every library
#   package (works too, but 28 full copies = ~55 MB of R.java and ~10 s of javac here).
R_MODE=${R_MODE:-rtxt}
rm -rf "$RGEN" "$TARGET/r-txt" && mkdir -p "$RGEN" "$TARGET/r-txt"
extra_args=()
[ "$R_MODE" = extra-packages ] && extra_args=(--extra-packages "$(echo "$libs" | paste -sd: -)")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  "${extra_args[@]}" \
  -J "$RGEN" \
  --output-text-symbols "$TARGET/r-txt" \
  -F "$APK"
set +x
[ "$R_MODE" = extra-packages ] && exit 0

# Packages of the tree that import their own R (the survey framework, the translation SDK): a copy
# of the app's R under each name, as aapt --extra-packages would write it.
for pkg in ${EXTRA_R_PACKAGES:-org.talberia.backbone com.sydalio.android}; do
  out="$RGEN/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  sed "s/^package ${APP_PKG//./\\.};/package $pkg;/" "$RGEN/${APP_PKG//.//}/R.java" > "$out"
done

for aar in "$AARS"/main/*/; do
  aar=${aar%/}
  [ -s "$aar/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] || continue
  out="$RGEN/${pkg//.//}/R.java"
  [ -f "$out" ] && continue   # two AARs with one package: first wins
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { m[$2 " " $3] = $0; next }
    {
      k = $2 " " $3
      if (!(k in m) || seen[k]++) next
      line = m[k]; split(line, f, " "); t = f[2]; name = f[3]
      if (f[1] == "int[]") { v = line; sub(/^[^{]*\{/, "", v); sub(/\}[ \t]*$/, "", v)
                             decl = "public static final int[] " name " = {" v "};" }
      else decl = "public static final int " name " = " f[4] ";"
      if (!(t in body)) order[++nt] = t
      body[t] = body[t] "    " decl "\n"
    }
    END {
      printf "/* generated by scripts/android-prepare.sh from the library R.txt + app ids */\n"
      printf "package %s;\n\npublic final class R {\n  private R() {}\n", pkg
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
      print "}"
    }' "$TARGET/r-txt/R.txt" "$aar/R.txt" > "$out"
done
echo "R classes: $(find "$RGEN" -name R.java | wc -l) files, $(du -sh "$RGEN" | cut -f1)"
