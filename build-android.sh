#!/usr/bin/env bash
# Build steps that Maven has no plug-in for: unpacks the support library AARs onto the class path,
# compiles the resources with aapt into R and target/resources.ap_, and builds the JNI library.
# Called by exec-maven-plugin with the JDK's home as $1.
set -euo pipefail
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native
res=() pkgs=()
for aar in $(find $T/aars -name '*.aar' | sort); do
  d=$T/aar/${aar#$T/aars/}
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  dest=$T/classes; [[ $aar == */androidx/test/* ]] && dest=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  if [ -n "$(find "$d/res" -type f 2>/dev/null)" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
for c in src/main/c/*.c; do [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" -o $T/native/lib"$(basename "$c" .c)".so "$c" -lm
done
