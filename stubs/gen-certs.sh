#!/usr/bin/env bash
# Stand-in for the app's servers: makes the certificate and name settings that point the app's
# hard-coded HTTPS hosts at the local stub server (stubs/server/stubserver).
# Usage: gen-certs.sh <dir> [ip]   writes <dir>/server.p12 (server key, storepass changeit),
# <dir>/truststore.p12 (its certificate, storepass changeit) and <dir>/hosts (for -Djdk.net.hosts.file), which maps the hosts to ip (a loopback address, default
# 127.0.0.1; the server binds to the same -Dstub.ip).
set -euo pipefail

dir="${1:?usage: gen-certs.sh <dir> [ip]}"
ip="${2:-127.0.0.1}"
script="${BASH_SOURCE[0]}"
hosts="app.catalog.example www.catalog.example app.mobiledeals.example api.devicecatalog.example
app.mobilenews.example www.mobilenews.example app.mobilesite.example www.mobilesite.example
www.publisher.example app.helpdesk.example app.widgetnews.example"

mkdir -p "$dir"

# Keep what is there when all three files are newer than this script and the 30-day
# certificate is less than 20 days old.
fresh=1
for f in server.p12 truststore.p12 hosts; do
  if [[ ! -f "$dir/$f" || ! "$dir/$f" -nt "$script" ]]; then fresh=0; fi
done
if [[ $fresh == 1 && -n "$(find "$dir/server.p12" -mtime -20)" ]] && grep -q "^$ip app.catalog.example$" "$dir/hosts"; then
  exit 0
fi

san=""
for h in $hosts; do san="${san}dns:$h,"; done
san="${san}dns:localhost,ip:127.0.0.1"

rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.cer" "$dir/hosts"
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 30 \
  -dname "CN=app.catalog.example, O=Local Stub" -ext "SAN=$san" \
  -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$dir/server.p12" -storepass changeit \
  -file "$dir/server.cer" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$dir/server.cer" \
  -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit 2>/dev/null

{
  echo "127.0.0.1 localhost $(hostname)"
  for h in $hosts; do echo "$ip $h"; done
} > "$dir/hosts"
