#!/bin/sh
# Starts the stand-in server (stubs/server): a plain stand-in for the fusion server and the game platform's sign-in
# and billing server, on port 443 of a loopback address, for the hosts named in stubs/hosts. Writes into OUT the
# certificate, the JVM trust store (trust.p12) and the hosts file (hosts) that point the app's hosts at that address.
# Stops the instance that an earlier run started in OUT. Run from the project's root.
# Usage: stubs/server/start.sh [OUT (target/stub-server)] [IP (127.0.0.1)]
set -e
out=${1:-target/stub-server}
ip=${2:-127.0.0.1}
mkdir -p "$out/classes"
if [ ! -f "$out/trust.p12" ]; then
  rm -f "$out/server.p12"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=game-pub.example \
    -ext SAN=dns:game-pub.example,dns:rh-api.example,dns:support.example,dns:support-api.example,dns:portal.example,dns:localhost,ip:127.0.0.1 \
    -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/trust.p12" -storetype PKCS12 \
    -storepass changeit >/dev/null 2>&1
fi
sed "s/^127\.0\.0\.1 /$ip /" stubs/hosts > "$out/hosts"
javac -nowarn -d "$out/classes" $(find stubs/server -name '*.java')
if [ -f "$out/pid" ]; then kill "$(cat "$out/pid")" 2>/dev/null || true; sleep 0.5; fi
nohup java -cp "$out/classes" stubserver.StandInServer "$out/server.p12" changeit "$ip" </dev/null >"$out/server.log" 2>&1 &
echo $! > "$out/pid"
i=0
until grep -q "listening" "$out/server.log" 2>/dev/null; do
  i=$((i+1))
  if [ $i -gt 150 ] || ! kill -0 "$(cat "$out/pid")" 2>/dev/null; then cat "$out/server.log"; exit 1; fi
  sleep 0.1
done
echo "stand-in server up on $ip:443 (pid $(cat "$out/pid"), log $out/server.log)"
