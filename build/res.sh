# Unzips the AARs onto the class path and makes R (com.xq.tele and every AAR package) with Debian's aapt.
set -e
T=$(realpath -m ${1:-target}); mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; PK=""; A=""
for a in $T/aar/*.aar; do d=${a%.aar}; [ -d $d ] || unzip -qo $a -d $d;
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $d/assets ] && A="$A -A $d/assets"
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    grep -rl '<id name=' $d/res/values* 2>/dev/null | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    grep -rl '"@id/' $d/res 2>/dev/null | xargs -r sed -i 's#"@id/#"@+id/#g'
    sed -i -E 's#<attr format="[a-z|]+" name="(android:[A-Za-z]+)"/>#<attr name="\1"/>#g' $d/res/values/values.xml 2>/dev/null || true
    S="$S -S $d/res"; PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
java -cp $T/asm/asm.jar:$T/asm/asm-commons.jar:$T/asm/asm-tree.jar build/Jetify.java $T/classes/com/scwang
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${PK#:} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.xq.tele
P
