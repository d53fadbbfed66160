#!/usr/bin/env bash
# Starts the app here, under Robolectric, with the stand-in servers of stubs/ (README: "Start the app").
#   build/start.sh [yc://URL | activity class] [-e key=value]... [tap:TEXT | type:HINT=TEXT | back | allow | deny]...
# Prints the texts of each screen reached; screenshots go to target/start/NN-Screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start && rm -f target/start/*.png target/start/report.txt
target=""
if [ $# -gt 0 ] && [ "$1" != -e ] && [ "$1" != back ] && [[ "$1" != tap:* ]] && [[ "$1" != type:* ]]; then target=$1; shift; fi
{ echo "$target"; while [ $# -gt 0 ]; do if [ "$1" = -e ]; then echo "extra:$2"; shift 2; else echo "$1"; shift; fi; done; } > target/start/args
status=0
mvn -B -ntp -q ${START_MVN_OPTS:-} test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false || status=$?
cat target/start/report.txt 2>/dev/null
exit $status
