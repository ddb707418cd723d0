#!/bin/bash
# Called by Maven after it copies the AARs to target/aar: opens them into the class folder and
# makes R with Debian's aapt, then tells Robolectric where the manifest and resources are.
set -e
t=target
rm -rf $t/aar-open $t/r
mkdir -p $t/aar-open $t/r $t/classes/com/android/tools
res=
for aar in $t/aar/*.aar; do
  dir=$t/aar-open/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  for jar in $dir/classes.jar $dir/libs/*.jar; do
    if [ -f $jar ]; then unzip -qo $jar -d $t/classes; fi
  done
  if [ -d $dir/res ]; then res="$res -S $dir/res"; fi
done
# aapt 1 can't read <id name=".."/> in values
sed -i 's/<id name=/<item type="id" name=/g' $t/aar-open/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -S stubs/openvpn/res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_ \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:com.bumptech.glide:com.google.android.gms.common:de.blinkt.openvpn
cat > $t/classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.com.dora.tunnel.vpn
END
