#!/usr/bin/env bash
# Stand-in setup for the travel platform's servers: writes stubs/hosts (every host name the code
# names, mapped to 127.0.0.1, passed to the JVM by -Djdk.net.hosts.file) and stubs/standin.jks
# (a self-signed certificate for their domains, password "standin", the stand-in server's key and
# the JVM's trust store). Run it again after code that names a new host joins the build.
set -eu
cd "$(dirname "$0")/.."
src="src/main/java stubs/java stubs/server src/test/java"
hosts=$( { grep -rhoE '(https?|wss?)://[A-Za-z0-9.-]+' $src 2>/dev/null | sed -E 's#^[a-z]+://##';
           grep -rhoE '[A-Za-z0-9][A-Za-z0-9-]*(\.[A-Za-z0-9-]+)*\.example' $src 2>/dev/null; } \
         | tr 'A-Z' 'a-z' | grep -E '^[a-z0-9-]+(\.[a-z0-9-]+)+$' | grep -vE '^[0-9.]+$' | sort -u)
{
  echo "# Stand-in hosts: every host name the code names resolves to the local stand-in server."
  echo "# Written by stubs/make-hosts.sh."
  echo "127.0.0.1 localhost"
  for h in $hosts; do echo "127.0.0.1 $h"; done
} > stubs/hosts
# The certificate names "*.<parent>" for the parent domain of each host, so a new host under a
# known parent needs no new certificate.
names=$( { echo localhost; for h in $hosts; do echo "*.${h#*.}"; done; } | sort -u)
have=$(keytool -list -v -keystore stubs/standin.jks -storepass standin -alias standin 2>/dev/null \
       | sed -n 's/^ *DNSName: //p' | sort -u)
if [ "$names" = "$have" ]; then
  echo "$(echo "$hosts" | wc -l) hosts, certificate unchanged"
  exit 0
fi
san="ip:127.0.0.1"
for n in $names; do san="$san,dns:$n"; done
rm -f stubs/standin.jks
keytool -genkeypair -keystore stubs/standin.jks -storetype JKS -storepass standin -keypass standin \
  -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in server" -ext "SAN=$san" >/dev/null 2>&1
keytool -exportcert -keystore stubs/standin.jks -storepass standin -alias standin -file stubs/standin.crt >/dev/null 2>&1
keytool -importcert -noprompt -keystore stubs/standin.jks -storepass standin -alias standin-ca -file stubs/standin.crt >/dev/null 2>&1
rm -f stubs/standin.crt
echo "$(echo "$hosts" | wc -l) hosts, new certificate"
