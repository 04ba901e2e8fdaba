#!/usr/bin/env bash
# Starts the stand-in server with the mod (after the README's build command); reads console
# lines from standard input. Pass --client to run the client entrypoints too.
cd "$(dirname "$0")"
side=SERVER
for a in "$@"; do [ "$a" = --client ] && side=CLIENT; done
exec java -javaagent:stubs/target/stubs.jar=$side \
    -cp "stubs/target/stubs.jar:mod/target/galsavia.jar:$(cat stubs/target/classpath.txt)" standin.Launcher "$@"
