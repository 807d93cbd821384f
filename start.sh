#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-in server (see README).
# usage: ./start.sh [Activity [extra=value,...] [push-key=value,...]]
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-MainActivity}" -Dstart.extras="${2:-}" -Dstart.push="${3:-}" \
  -Dsurefire.printSummary=false -DtrimStackTrace=false
