#!/bin/sh
# Runs the patch utility: ./opatchutil.sh <command> -oh <home> [options]
exec java -jar "$(dirname "$0")/target/opatchutil.jar" "$@"
