#!/bin/bash
# Fails when a resource that aapt packaged has another number than in the given R.java.
# $1: the R.java that aapt generated (hex ids); the given one is compiled as it is.
given=src/main/java/com/dalnetix/egeanpedometer/R.java
[ -f "$1" ] || { echo "no $1"; exit 1; }
list() { awk '/static final class/ { t = $5 } /static final int [A-Za-z0-9_]+ ?=/ {
  sub(/.*static final int /, ""); sub(/;.*/, ""); split($0, p, / ?= ?/); v = p[2]
  if (v !~ /^0x/) v = sprintf("0x%08x", v); print t "/" p[1], tolower(v) }' "$1" | sort; }
bad=$(join <(list "$1") <(list $given) | awk '$2 != $3')
[ -z "$bad" ] || { echo "resource ids differ from R.java (name packaged given):"; echo "$bad"; exit 1; }
