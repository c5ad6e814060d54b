#!/bin/sh
# Starts the stand-in server (stubs/server) on 127.0.0.1:443 for the hosts in stubs/hosts: a plain stand-in for the
# fusion server and the game platform's sign-in and billing server. Makes its certificate and the JVM trust store
# (target/stub-server/trust.p12) first. Stops an earlier instance. Run from the project's root.
set -e
out=target/stub-server
mkdir -p $out/classes
if [ ! -f $out/server.p12 ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=game-pub.example \
    -ext SAN=dns:game-pub.example,dns:rh-api.example,dns:support.example,dns:support-api.example,dns:portal.example,dns:localhost,ip:127.0.0.1 \
    -keystore $out/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore $out/server.p12 -storepass changeit -file $out/stub.cer >/dev/null 2>&1
  rm -f $out/trust.p12
  keytool -importcert -noprompt -alias stub -file $out/stub.cer -keystore $out/trust.p12 -storetype PKCS12 \
    -storepass changeit >/dev/null 2>&1
fi
javac -nowarn -d $out/classes $(find stubs/server -name '*.java')
if [ -f $out/pid ]; then kill "$(cat $out/pid)" 2>/dev/null || true; sleep 1; fi
nohup java -cp $out/classes stubserver.StandInServer $out/server.p12 changeit </dev/null >$out/server.log 2>&1 &
echo $! > $out/pid
i=0
until grep -q "listening" $out/server.log 2>/dev/null; do
  i=$((i+1)); if [ $i -gt 100 ]; then cat $out/server.log; exit 1; fi; sleep 0.1
done
echo "stand-in server up (pid $(cat $out/pid), log $out/server.log)"
