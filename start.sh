#!/usr/bin/env bash
# The start: builds the app, then runs it in its host, Robolectric (host/Start.java), steered by
# standard input. The Parse server must be up first (server/start.sh).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath)" Start
