#!/usr/bin/env bash
# The host NMS's core database for the stand-ins: installs MariaDB where it is missing, starts it,
# creates the database and user of the core stand-in's default URL and applies oss_managed_object.sql.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS nms; CREATE USER IF NOT EXISTS 'nms'@'localhost' IDENTIFIED BY 'nms'; GRANT ALL ON nms.* TO 'nms'@'localhost';"
mariadb nms < oss_managed_object.sql
