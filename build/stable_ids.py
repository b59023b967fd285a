#!/usr/bin/env python3
"""Writes an aapt2 --stable-ids file from the numeric id tables in the code.

Usage: stable_ids.py PACKAGE JAVA_DIR RES_DIR...
A table field `int name = 0x7fTTEEEE` (or its decimal form) fixes the id of resource `name` of the
type that TT stands for. Only resources that one of RES_DIR defines are listed; where two tables
give one name different ids, the first one read wins.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

TYPES = {0x01: 'anim', 0x0c: 'layout', 0x0e: 'mipmap', 0x10: 'raw', 0x11: 'string'}
FIELD = re.compile(r'\b(?:int|val)\s+(\w+)\s*(?::\s*Int\s*)?=\s*(0x7f[0-9a-fA-F]{6}|21\d{8})\s*;?')
STATIC = re.compile(r'^\s*(\w+)\s*=\s*(0x7f[0-9a-fA-F]{6}|21\d{8})\s*;', re.M)


def defined(res_dirs):
    names = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            rtype = folder.split('-')[0]
            path = os.path.join(res, folder)
            for f in os.listdir(path):
                if rtype == 'values':
                    try:
                        root = ET.parse(os.path.join(path, f)).getroot()
                    except ET.ParseError:
                        continue
                    for item in root:
                        tag = item.get('type') if item.tag == 'item' else item.tag
                        if item.get('name'):
                            names.add((tag, item.get('name')))
                else:
                    names.add((rtype, f.split('.')[0]))
    return names


def main():
    package, java_dir, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
    present = defined(res_dirs)
    ids = {}
    for dirpath, _, files in sorted(os.walk(java_dir)):
        for f in sorted(files):
            if not f.endswith(('.java', '.kt')):
                continue
            text = open(os.path.join(dirpath, f), encoding='utf-8', errors='replace').read()
            if '0x7f' not in text and '21' not in text:
                continue
            for m in list(FIELD.finditer(text)) + list(STATIC.finditer(text)):
                value = int(m.group(2), 0)
                rtype = TYPES.get((value >> 16) & 0xff)
                if rtype and (rtype, m.group(1)) in present:
                    ids.setdefault((rtype, m.group(1)), value)
    used = set()
    for (rtype, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if value in used:
            continue
        used.add(value)
        print(f'{package}:{rtype}/{name} = 0x{value:08x}')


if __name__ == '__main__':
    main()
