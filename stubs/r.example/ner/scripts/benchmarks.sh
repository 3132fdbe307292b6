#!/bin/bash
# Stand-in for a NER checkout's benchmark script, which cannot be had here.
echo "benchmarks.sh in $PWD with: $*"
