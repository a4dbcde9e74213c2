#!/usr/bin/env bash
# Starts the stand-in game with the built mod (mod/target/pandaclient.jar), reading commands on standard input.
#   ./run.sh [--dir GAMEDIR] [--mod JAR_OR_FOLDER]... [-Dprop=value ...]
# Builds first (mvn -q package, tests skipped) when the jar is missing or older than a source file.
# PANDA_TARGET=NAME uses the build folder NAME instead of target.
set -e
# The wardrobe's file picker runs stubs/bin/zenity, which needs a display name and a full PANDA_PICK path (see below).
export PATH="$(cd "$(dirname "$0")" && pwd)/stubs/bin:$PATH" DISPLAY="${DISPLAY:-:0}"
[ -z "$PANDA_PICK" ] || PANDA_PICK="$(realpath "$PANDA_PICK")"
cd "$(dirname "$0")"
T="${PANDA_TARGET:-target}"
JAR="mod/$T/pandaclient.jar"
if [ ! -f "$JAR" ] || [ ! -f "stubs/$T/classpath.txt" ] || [ -n "$(find src/main stubs/src pom.xml stubs/pom.xml mod/pom.xml -newer "$JAR" -type f | head -1)" ]; then
    mvn -q -Dpanda.target="$T" -DskipTests package >&2
fi
JVM=()
ARGS=()
for arg in "$@"; do
    case "$arg" in
        -D*|-X*) JVM+=("$arg") ;;
        *) ARGS+=("$arg") ;;
    esac
done
# fd 3 is the game's output too: the picker stand-in prints there, as tinyfd hides the dialog's standard error.
exec 3>&1
exec java "${JVM[@]}" -cp "stubs/$T/classes:$(cat "stubs/$T/classpath.txt")" standin.launch.Launch --mod "$JAR" "${ARGS[@]}"
