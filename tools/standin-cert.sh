#!/usr/bin/env bash
# Makes the stand-in server's own certificate (target/standin.p12) for every host of
# stubs/standin/hosts; the tests trust it through -Djavax.net.ssl.trustStore.
# Usage: standin-cert.sh TARGET_DIR HOSTS_FILE
set -euo pipefail
target=$1 hosts=$2
store=$target/standin.p12
[ -f "$store" ] && [ "$store" -nt "$hosts" ] && exit 0
mkdir -p "$target"
rm -f "$store"
san=$(awk '!/^#/ && NF >= 2 {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$hosts")
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=$san" -keystore "$store" -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
