#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that res/ defines under a name that the app's own
resource tables (src/main/java/com/lanrilor/sdk/wrapper/R*.java) list keeps the id given there."""
import glob, os, re, xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
table = {}
for path in glob.glob(os.path.join(top, 'src/main/java/com/lanrilor/sdk/wrapper/R*.java')):
    kind = os.path.basename(path)[2:-5] if '$' in path else None
    for line in open(path):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x7f[0-9a-f]{6})', line)
        if m:
            table[(kind, m.group(1))] = m.group(2)

defined = set()
for path in glob.glob(os.path.join(res, '*', '*')):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path).split('.')[0]
    if folder == 'values':
        if name == 'public':
            continue
        for e in ET.parse(path).getroot():
            kind = e.get('type') if e.tag == 'item' else e.tag.replace('string-array', 'array').replace('integer-array', 'array')
            defined.add((kind, e.get('name')))
    else:
        defined.add((folder, name))
    if folder in ('layout', 'menu'):
        for m in re.finditer(r'@\+id/(\w+)', open(path).read()):
            defined.add(('id', m.group(1)))

with open(os.path.join(res, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        if (kind, name) in table:
            out.write('    <public type="%s" name="%s" id="%s" />\n' % (kind, name, table[(kind, name)]))
    out.write('</resources>\n')
