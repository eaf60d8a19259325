#!/usr/bin/env bash
# Rebuilds the asset databases src/main/assets/DB/{DTC,WMI,PROFILE,STD_OBD2_PID}.db from the SQL in
# src/main/assets-sql/ (python3's sqlite3). Run it after changing a .sql file and commit both.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p src/main/assets/DB
for name in DTC WMI PROFILE STD_OBD2_PID; do
  python3 - "src/main/assets-sql/$name.sql" "src/main/assets/DB/$name.db" <<'PY'
import os, sqlite3, sys
sql, db = sys.argv[1], sys.argv[2]
if os.path.exists(db):
    os.remove(db)
con = sqlite3.connect(db)
con.executescript(open(sql, encoding="utf-8").read())
con.commit()
con.execute("VACUUM")
con.close()
PY
  echo "$name.db: $(python3 -c "import sqlite3,sys; c=sqlite3.connect(sys.argv[1]); print(', '.join('%s %d rows' % (t, c.execute('SELECT COUNT(*) FROM ' + t).fetchone()[0]) for (t,) in c.execute(\"SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'\")))" "src/main/assets/DB/$name.db")"
done
