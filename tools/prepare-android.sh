#!/usr/bin/env bash
# Run by the pom (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies, includeTypes=aar) has copied every AAR dependency, transitive ones
# included, to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar. It
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (compile/provided/runtime AARs) or target/test-classes (test AARs);
#  2. runs Debian's aapt over the app's res + every library AAR's res: R.java for the app and
#     for each library package (target/generated-sources/r), compiled into target/classes,
#     and target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources mode;
#  4. makes a copy of the kotlin-android-extensions compiler plugin that loads in
#     kotlin-maven-plugin (the published jar is built for kotlin-compiler-embeddable).
# Steps 1-2 are skipped when neither the set of AARs nor the app's res/manifest changed.
# Usage: prepare-android.sh <basedir> <build directory> <kotlin version>
set -euo pipefail
BASE=$(cd "$1" && pwd)
T=$(mkdir -p "$2" && cd "$2" && pwd)
KOTLIN_VERSION=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
X=$T/aar-x                      # unzipped AARs
GEN=$T/generated-sources/r      # R.java files
APK=$T/resources.ap_            # compiled resources for Robolectric

command -v aapt >/dev/null || { echo "prepare-android: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "prepare-android: no $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

# 1. AAR classes. target/aar is refilled by maven-dependency-plugin on every build and emptied
#    here, so it never holds AARs of an older dependency set. When the set changes, the AAR
#    classes already unzipped into target/classes and target/test-classes are stale: both
#    directories are emptied (compile and process-resources, which come later, refill them).
mkdir -p "$T/aar" "$X"
fingerprint=$(cd "$T/aar" && find . -name '*.aar' | sort | xargs -r sha1sum)
if [ "$fingerprint" != "$(cat "$X/.fingerprint" 2>/dev/null)" ]; then
  rm -rf "$X" "$T/classes" "$T/test-classes" "$APK"
  mkdir -p "$X" "$T/classes" "$T/test-classes"
  n=0
  for a in "$T"/aar/*/*.aar; do
    [ -f "$a" ] || continue
    scope=$(basename "$(dirname "$a")")
    d=$X/$scope/$(basename "$a" .aar)
    mkdir -p "$d"
    rc=0; unzip -qo "$a" -d "$d" classes.jar 'libs/*' 'res/*' 'assets/*' R.txt AndroidManifest.xml >/dev/null 2>&1 || rc=$?
    [ "$rc" -eq 0 ] || [ "$rc" -eq 11 ] || { echo "prepare-android: cannot unzip $a" >&2; exit 1; }  # 11: some names absent
    # Debian's aapt reads <id name="x"/> only in its older form <item type="id" name="x"/>
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    dest=$T/classes; if [ "$scope" = test ]; then dest=$T/test-classes; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF'; fi
    done
    n=$((n + 1))
  done
  printf '%s' "$fingerprint" > "$X/.fingerprint"
  echo "prepare-android: unpacked the classes of $n AARs"
fi
rm -rf "$T/aar"

# 2. R.java + resources.ap_ from the app's res (first: it wins) and each main AAR's res
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
APP_PKG=$(pkg_of "$MANIFEST")
res_args=(-S "$APP_RES"); extra=(); inputs=("$MANIFEST" "$APP_RES")
for d in "$X"/*/*/; do
  d=${d%/}
  case "$d" in "$X"/test/*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then extra+=("$p"); fi
  fi
done
assets=()
if [ -d "$APP_ASSETS" ]; then assets=(-A "$APP_ASSETS"); inputs+=("$APP_ASSETS"); fi
if [ ! -f "$APK" ] || [ ! -d "$GEN" ] || [ -n "$(find "${inputs[@]}" -newer "$APK" -print -quit)" ]; then
  rm -rf "$GEN" "$APK"; mkdir -p "$GEN"
  extra_list=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
  aapt package -f -m --auto-add-overlay \
    -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J "$GEN" -F "$APK" \
    ${extra_list:+--extra-packages "$extra_list"}
  echo "prepare-android: aapt wrote $APK and R.java for $APP_PKG${extra_list:+ $extra_list}"
fi
# R.java is compiled here, once, into target/classes, rather than handed to kotlinc and javac
# as sources (kotlinc would parse every R.java, one per library package, on every build)
if [ ! -f "$T/classes/${APP_PKG//.//}/R.class" ] || [ "$APK" -nt "$T/classes/${APP_PKG//.//}/R.class" ]; then
  find "$GEN" -name R.java > "$T/r-sources.txt"
  javac --release 8 -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"
  echo "prepare-android: compiled $(wc -l < "$T/r-sources.txt") R classes into $T/classes"
fi

# 3. Robolectric reads this from the test class path (binary resources mode)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS

# 4. kotlin-android-extensions, relocated back from org.jetbrains.kotlin.com.intellij to com.intellij
KAE_IN=$T/tools/kotlin-android-extensions-$KOTLIN_VERSION.jar
KAE_OUT=$T/tools/kotlin-android-extensions-$KOTLIN_VERSION-unshaded.jar
if [ ! -f "$KAE_OUT" ] || [ "$KAE_IN" -nt "$KAE_OUT" ]; then
  java -cp "$T/tools/asm.jar:$T/tools/asm-commons.jar" "$BASE/tools/Unshade.java" "$KAE_IN" "$KAE_OUT"
fi
