#!/usr/bin/env python3
"""Builds each bundled project's .KZP (a zip holding <P>.KPR) from its SQL text.

Usage: make-kzp.py <projects dir> <assets out dir>: for every <P>.sql, runs it into a fresh <P>.KPR
and writes <assets out>/<P>.KZP.
"""
import glob, os, sqlite3, sys, tempfile, zipfile

src, out = sys.argv[1], sys.argv[2]
os.makedirs(out, exist_ok=True)
for sql in glob.glob(os.path.join(src, '*.sql')):
    name = os.path.splitext(os.path.basename(sql))[0]
    with tempfile.TemporaryDirectory() as tmp:
        kpr = os.path.join(tmp, name + '.KPR')
        db = sqlite3.connect(kpr)
        with open(sql, encoding='utf-8') as f:
            db.executescript(f.read())
        db.commit()
        db.close()
        with zipfile.ZipFile(os.path.join(out, name + '.KZP'), 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(kpr, name + '.KPR')
