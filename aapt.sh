#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after dependency:copy-dependencies has put every
# AAR in target/aar/<scope>/. Unpacks each AAR once, puts its classes.jar on the class path
# (target/classes; target/test-classes for test-scoped AARs such as androidx.test:monitor),
# then one aapt run writes R.java for the app and every library package, and the resource APK.
set -e
T=$PWD/target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=""; P=com.alertdialogpro              # R-only package of a library that is not served
for a in $T/aar/*/*.aar; do
  d=${a%.aar}
  case $a in */test/*) C=$T/test-classes ;; *) C=$T/classes ;; esac
  if [ ! -d $d ]; then
    mkdir $d && (cd $d && jar xf $a classes.jar AndroidManifest.xml res)
    [ ! -f $d/classes.jar ] || (cd $C && jar xf $d/classes.jar)
  fi
  [ $C = $T/classes ] || continue
  [ -z "$(ls -A $d/res 2>/dev/null)" ] || S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages $P \
  -J $T/generated-sources/r -F $T/resources.ap_
# The manifest path makes Robolectric register the manifest's receivers, as the system would.
printf "android_resource_apk=$T/resources.ap_\nandroid_merged_manifest=$PWD/src/main/AndroidManifest.xml\n" > $T/test-classes/com/android/tools/test_config.properties
