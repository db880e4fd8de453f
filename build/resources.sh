#!/bin/bash
# Unpacks the support libraries' AARs, puts their classes on the class path, and runs Debian's aapt
# over the app's and the libraries' resources: R classes into T/generated-sources/r, the linked
# resources for Robolectric into T/resources.ap_, and Robolectric's test_config.properties.
# Also makes the stand-in server's TLS keystore (SANs of every host in stubs/hosts).
set -e
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T)/resources.ap_
android_custom_package=com.quanevik.zaizai
P
if [ ! -f $T/stub-tls.p12 ]; then
  san=$(awk '!/^#/ && NF>1 {print "dns:" $2}' stubs/hosts | sort -u | paste -sd, -)
  keytool -genkeypair -keyalg RSA -keysize 2048 -alias stub -dname CN=localhost -validity 3650 \
    -ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -keystore $T/stub-tls.p12 \
    -storepass changeit -keypass changeit >/dev/null 2>&1
fi
