#!/bin/bash
# Build step called by pom.xml: unpacks the aars that Maven copied, strips jzvd's own JzvdStd
# (the project carries its own), runs Debian's aapt over the app's and the aars' resources to
# write R and the resources apk, and writes Robolectric's test_config.properties.
set -e
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; gen="$target/generated-sources/r"; cfg="$target/generated-test-resources/com/android/tools"
rm -rf "$gen"; mkdir -p "$gen" "$cfg"
res=(); pkgs=cn.cytara.sousuilib:com.lxj.xpopup
for f in "$target"/aar-files/*.aar; do
    d="$aars/$(basename "$f" .aar)"
    if [ ! -f "$d/classes.jar" ]; then mkdir -p "$d" && unzip -qo "$f" -d "$d"; fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
if unzip -l "$aars/jiaozivideoplayer/classes.jar" | grep -q 'cn/jzvd/JzvdStd'; then
    zip -qd "$aars/jiaozivideoplayer/classes.jar" 'cn/jzvd/JzvdStd*'
fi
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" -F "$target/resources.ap_"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cn.cytara.ei.ppt
CFG
