#!/bin/sh
# Starts the stand-in for the app's backend (stubs/server/ReplacementServer) on 127.0.0.1.
# Usage, from anywhere: stubs/server/run.sh [port, default 8080] [seed file, default stubs/server/seed.json]
set -e
cd "$(dirname "$0")/../.."
mkdir -p target/server-classes
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/server-cp.txt -DincludeArtifactIds=gson \
    > target/server-mvn.log 2>&1 || { cat target/server-mvn.log; exit 1; }
javac -nowarn -d target/server-classes -cp "$(cat target/server-cp.txt)" stubs/server/src/stubs/server/*.java
exec java -cp "target/server-classes:$(cat target/server-cp.txt)" stubs.server.ReplacementServer "${1:-8080}" "${2:-stubs/server/seed.json}"
