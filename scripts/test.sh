#!/usr/bin/env bash
# Builds every part and runs all tests, starting first the database servers the tests need.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
set -a
source scripts/test-services.env
set +a
mvn -B verify
