#!/usr/bin/env bash
# Builds every part and runs all tests, starting first whatever the tests need.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B verify
