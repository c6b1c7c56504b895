#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every AAR to target/aar-files/<artifactId>-<version>.aar.
#  0. unzips each AAR to target/aar/<artifactId>-<version>/;
#  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, so javac, kotlinc
#     and surefire all see the library classes;
#  2. runs aapt on src/main/res + every AAR's res/ -> target/generated-sources/r/**/R.java
#     (app package + one R per library package) and target/app-resources.ap_ (binary resources);
#  3. writes com/android/tools/test_config.properties for Robolectric's binary-resources mode.
set -euo pipefail
BASE=${1:-$(pwd)}
TARGET=${2:-$BASE/target}
ANDROID_ALL_JAR=${3:-}
AARS=$TARGET/aar
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
APP_PACKAGE=com.dordato.app
MAX_API=29
STUB=$TARGET/android-framework-stub.apk
GEN=$TARGET/generated-sources/r
CLASSES=$TARGET/classes
APK=$TARGET/app-resources.ap_

command -v "$AAPT" >/dev/null || { echo "build-res.sh: aapt not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "build-res.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$CLASSES" "$GEN"

# Framework resources of API 30..35 that Debian's API-29 framework-res.apk lacks (android:lStar, ...)
includes=(-I "$FRAMEWORK")
if [ -n "$ANDROID_ALL_JAR" ] && [ -f "$ANDROID_ALL_JAR" ]; then
  [ -f "$STUB" ] || bash "$BASE/gen-framework-stub.sh" "$ANDROID_ALL_JAR" "$FRAMEWORK" "$STUB"
  includes+=(-I "$STUB")
  MAX_API=35
fi

for f in "$TARGET"/aar-files/*.aar; do
  d=$AARS/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
    # aapt v1 fix-ups for resources written for aapt2:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/>  ->  <attr name="android:alpha"/>
    #  <dimen name="x">30%</dimen>  ->  <item type="dimen" name="x" format="fraction">30%</item>
    #  (see also the layout fix below)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
         s#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="$1"/>#g;
         s#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="$1"/>#g;
         s#<dimen name="([^"]*)">\s*(-?[0-9.]+%p?)\s*</dimen>#<item type="dimen" name="$1" format="fraction">$2</item>#g'
      #  resource folders for API levels above what the framework (29, or 35 with the stub) knows: drop them
      for q in "$d"/res/*-v[0-9]*; do
        v=${q##*-v}; [ -d "$q" ] && [ "$v" -gt "$MAX_API" ] && rm -rf "$q"
      done
      #  aapt2 <macro name="m">value</macro> (material >= 1.8): substitute "@macro/m" by value
      if grep -rqs '<macro ' "$d/res"; then
        perl -0777 -e '
          my %m; my @files = @ARGV;
          for my $f (@files) { open my $h, "<", $f or die; local $/; my $t = <$h>;
            while ($t =~ m{<macro name="([^"]+)">(.*?)</macro>}gs) { $m{$1} = $2 } }
          for my $f (@files) { open my $h, "<", $f or die; local $/; my $t = <$h>; my $o = $t;
            $t =~ s{\s*<macro name="[^"]+">.*?</macro>}{}gs;
            for (1..5) { $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
            if ($t ne $o) { open my $w, ">", $f or die; print $w $t } }' \
          $(find "$d/res" -name '*.xml')
      fi
      #  forward references "@id/x" in layouts -> "@+id/x" (aapt v1 needs the id declared first)
      find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'
    fi
  fi
done

res_args=(-S "$BASE/src/main/res")
packages=()
# material first so that its overrides of appcompat resources win, then the rest by name
for d in $(ls -d "$AARS"/material-* 2>/dev/null; ls -d "$AARS"/* | grep -v '/material-'); do
  [ -d "$d" ] || continue
  if [ ! -f "$d/.unpacked" ] || [ ! -d "$CLASSES/androidx" ]; then
    if [ -f "$d/classes.jar" ]; then
      unzip -qo "$d/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$CLASSES"
    fi
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$CLASSES"
    done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)

rm -rf "$GEN" && mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  2> >(grep -v 'ResourceType W' >&2) \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${includes[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$APK"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "build-res.sh: R.java for $APP_PACKAGE + ${#packages[@]} library packages; resources in $APK"
