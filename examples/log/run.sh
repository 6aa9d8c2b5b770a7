#!/bin/sh
# C1: starts the log server stand-in, submits an event, an error and a log, prints what it received.
exec mvn -q test -Dtest=LogSubmit -Dworld=examples/log/world.json -Devent="${1:-开始测量}" -Derror="${2:-连接失败}" -Dlog="${3:-体重 60.5}"
