#!/usr/bin/env bash
# Build step for the Android parts (run by Maven in generate-sources, given the target folder):
# Maven puts no AAR on a class path, so each AAR that the dependency plugin copied is unpacked and
# its classes.jar joins the main (aar/main) or test (aar/test) classes.
set -eu
target=$1
for kind in main test; do
  classes=$target/classes; [ "$kind" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
  done
done
