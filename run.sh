#!/usr/bin/env bash
# The README's run: starts the YouTube API stand-in (stubs/) and the app in its host, Robolectric,
# which prints the feed screen. YOUTUBE_API_PORT sets the stand-in's port.
set -e
cd "$(dirname "$0")"
port=${YOUTUBE_API_PORT:-8765}
python3 stubs/youtube_api.py "$port" &
stub=$!
trap 'kill $stub' EXIT
mvn -B -q -Dyoutube.api="http://127.0.0.1:$port" -Dyoutube.api.key=run-key test-compile exec:exec@run
