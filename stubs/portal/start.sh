#!/bin/sh
# Starts the portal stand-in (stubs/portal/server.py) in the background, unless one already runs,
# and waits until it answers. Usage: stubs/portal/start.sh [DIR]   (default: target/portal)
here="$(cd "$(dirname "$0")" && pwd)"
dir="${1:-${PORTAL_DIR:-$here/../../target/portal}}"
python3 "$here/server.py" --dir "$dir" &
for i in $(seq 1 100); do
    if [ -f "$dir/hosts" ] && [ -f "$dir/truststore.p12" ] &&
       python3 -c 'import socket; socket.create_connection(("localhost", 9090), 1).close()' 2>/dev/null; then
        echo "portal up; JVM settings: -Djdk.net.hosts.file=$dir/hosts -Djavax.net.ssl.trustStore=$dir/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12"
        exit 0
    fi
    sleep 0.2
done
echo "portal did not start" >&2
exit 1
