#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied into target/dependency: their classes go
# into target/classes, their resources are linked with the app's by Debian's aapt into
# target/app.apk (read by Robolectric) and the R classes are compiled into target/classes.
set -e
rm -rf target/aar target/gen
mkdir -p target/aar target/gen target/classes
res="-S src/main/res"
pkgs=""
for aar in target/dependency/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    # aapt1 does not know these aapt2-only forms.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt p -f --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml $res --extra-packages "${pkgs#:}" -m -J target/gen -F target/app.apk
find target/gen -name '*.java' | xargs javac -nowarn -d target/classes
