#!/usr/bin/env python3
"""Writes the compiler excludes in pom.xml from build/out-of-build.txt (one first-commit source path
per line, relative to src/main/java; '#' starts a comment)."""
import os, re
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
out = set()
for line in open(os.path.join(root, 'build/out-of-build.txt')):
    line = line.split('#')[0].strip()
    if line:
        out.add(line)
pats = sorted(out)
pom = open(os.path.join(root, 'pom.xml')).read()
body = ''.join('            <exclude>%s</exclude>\n' % p for p in pats)
pom = re.sub(r'(<excludes>\n\s*<!--[^\n]*-->\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + body.rstrip('\n') + m.group(3), pom, flags=re.S)
open(os.path.join(root, 'pom.xml'), 'w').write(pom)
print(len(out), 'files out')
