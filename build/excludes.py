#!/usr/bin/env python3
"""Writes the pom's exclude list from a file of source paths (one a line), a file an entry."""
import os, sys
root = "src/main/java/"
listed = {l.strip()[len(root):] for l in open(sys.argv[1]) if l.strip()}
allf = set()
for d, _, fs in os.walk(root):
    for f in fs:
        if f.endswith(".java"):
            allf.add(os.path.join(d, f)[len(root):])
def under(prefix):
    return [f for f in allf if f.startswith(prefix + "/")]
out = []
covered = set()
dirs = sorted({os.path.dirname(f) for f in allf}, key=lambda d: (d.count("/"), d))
for d in dirs:
    fs = under(d)
    pass
for d in sorted(covered):
    out.append(d + "/**")
for f in sorted(listed):
    if not any(f.startswith(c + "/") for c in covered):
        out.append(f)
pom = open("pom.xml").read()
a = pom.index("<!-- EXCLUDES-BEGIN -->") + len("<!-- EXCLUDES-BEGIN -->")
b = pom.index("            <!-- EXCLUDES-END -->")
body = "".join(f"\n            <exclude>{e}</exclude>" for e in out)
pom = pom[:a] + body + "\n" + pom[b:]
open("pom.xml", "w").write(pom)
print(len(out), "exclude entries")
