#!/usr/bin/env bash
# Packages src/main/AndroidManifest.xml and src/main/res into target/resources.ap_ with Debian's aapt.
# R.java stays the R that compiles: a public.xml derived from it pins every resource that exists
# under src/main/res to the number R.java gives it.
set -euo pipefail
cd "$(dirname "$0")/.."
res=src/main/res
out=target/public-res/values
mkdir -p "$out"

exists() { # type name
  case "$1" in
    string|color|style) grep -qs "<$1 name=\"$2\"" $res/values/*.xml ;;
    array) grep -qsE "<(string-|integer-)?array name=\"$2\"" $res/values/*.xml ;;
    id) grep -qsE "@\+?id/$2\"" -r $res ;;
    *) ls $res/$1*/"$2".* >/dev/null 2>&1 ;;
  esac
}

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  type=
  while IFS= read -r line; do
    if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then
      type=${BASH_REMATCH[1]}
    elif [[ -n $type && $line =~ int\ ([A-Za-z0-9_]+)=(0x[0-9a-f]+)\; ]]; then
      name=${BASH_REMATCH[1]}; id=${BASH_REMATCH[2]}
      if exists "$type" "$name"; then
        [[ $type == id ]] && echo "  <item type=\"id\" name=\"$name\"/>"
        echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
      fi
    fi
  done < src/main/java/org/quamelor/good_igo/R.java
  echo '</resources>'
} > "$out/public.xml"

aapt package -f -M src/main/AndroidManifest.xml -S $res -S target/public-res --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
