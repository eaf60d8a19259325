#!/usr/bin/env python3
"""Rewrites the "Out of the build" section of README.md from build/out-of-build.txt, grouped by reason.
A line is `path  # reason` or `path  # reason | detail`; the detail (what stops that file) follows its path."""
import os, re, collections
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
groups = collections.OrderedDict()
for line in open(os.path.join(root, 'build/out-of-build.txt')):
    if line.startswith('#') or not line.strip():
        continue
    path, reason = [x.strip() for x in line.split('#', 1)]
    reason, _, detail = [x.strip() for x in reason.partition(' | ')]
    groups.setdefault(reason, []).append((path, detail))
out = ['## Out of the build', '',
       'These first-commit sources are not compiled (`build/out-of-build.txt` holds the same list;',
       '`build/excludes.py` writes the compiler excludes in `pom.xml` from it). Paths are under',
       '`src/main/java`. After a path comes what stops it: "missing" names types or members that no source',
       'here and no library on the class path defines; "left out" names other files of this list.', '']
for reason, paths in groups.items():
    out.append('- ' + reason[0].upper() + reason[1:] + ':')
    plain = [p for p, d in paths if not d]
    if plain:
        out.append('  ' + ', '.join('`%s`' % p for p in plain))
    out.extend('  - `%s`: %s' % (p, d) for p, d in paths if d)
readme = open(os.path.join(root, 'README.md')).read()
readme = re.sub(r'## Out of the build\n.*', '\n'.join(out) + '\n', readme, flags=re.S)
open(os.path.join(root, 'README.md'), 'w').write(readme)
