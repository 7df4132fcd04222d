#!/usr/bin/env python3
"""Grows build/left-out.txt until the build compiles: compiles (main and tests), adds each file that has an error,
and the files that import a class of a file left out, then again. Run from the root: python3 build/leftout.py [GOAL]
(a developer's tool: the build itself only reads the list). Entries of files that no longer exist are dropped."""
import os, re, subprocess, sys

LIST = 'build/left-out.txt'
GOAL = sys.argv[1] if len(sys.argv) > 1 else 'test-compile'
MARK = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?/target/src/(main|test|stubs)/(\S+?)):(?:\[\d+,\d+\]|\d+:\d+) (.*)$')


def read():
    entries = {}
    for line in open(LIST):
        t = line.strip()
        if t and not t.startswith('#'):
            p, _, why = t.partition(' ')
            entries[p] = why.strip()
    return entries


def write(entries):
    head = [l for l in open(LIST) if l.startswith('#')]
    with open(LIST, 'w') as f:
        f.writelines(head)
        for p in sorted(entries):
            if p.endswith('/') or os.path.exists(p):
                f.write(f'{p}  {entries[p]}\n')


def declared(path):
    """Fully qualified names that a source file declares at its top level."""
    try:
        text = open(path, errors='replace').read()
    except OSError:
        return set()
    m = re.search(r'^package\s+([\w.]+)', text, re.M)
    pkg = m.group(1) if m else ''
    names = set(re.findall(r'^(?:[a-z]+\s+)*(?:class|interface|object|typealias|enum\s+class)\s+(\w+)', text, re.M))
    names |= set(re.findall(r'^(?:[a-z]+\s+)*fun\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?(\w+)\s*\(', text, re.M))
    names |= set(re.findall(r'^(?:[a-z]+\s+)*va[lr]\s+(?:[\w.<>?, ]+\.)?(\w+)\s*[:=]', text, re.M))
    if path.endswith('.java'):
        names.add(os.path.basename(path)[:-5])
    return {pkg + '.' + n for n in names}


def closure(entries):
    """Leaves out, too, each file that imports what a left-out file declares (the compile would fail there next)."""
    roots = ['src/main/java', 'stubs', 'src/test/java']
    files = [os.path.join(d, f) for r in roots if os.path.isdir(r) for d, _, fs in os.walk(r) for f in fs
             if f.endswith(('.kt', '.java'))]
    def out(p):
        return p in entries or any(e.endswith('/') and p.startswith(e) for e in entries)
    gone = set()
    for p in files:
        if out(p):
            gone |= declared(p)
    changed = True
    while changed:
        changed = False
        for p in files:
            if out(p):
                continue
            text = open(p, errors='replace').read()
            hit = next((i for i in re.findall(r'^import\s+([\w.]+)', text, re.M) if i in gone), None)
            if hit:
                entries[p] = 'imports ' + hit + ', left out'
                gone |= declared(p)
                changed = True


def main():
    for round in range(1, 40):
        log = subprocess.run(['/work/tools/compile.sh', '.', GOAL], capture_output=True, text=True)
        text = open('build/app/target/compile.log', errors='replace').read()
        entries = read()
        new = {}
        for line in text.splitlines():
            m = MARK.match(line)
            if m:
                path = {'main': 'src/main/java/', 'test': 'src/test/java/', 'stubs': 'stubs/'}[m.group(2)] + m.group(3)
                if path not in entries and path not in new:
                    new[path] = 'does not compile yet: ' + m.group(4)[:110]
        if 'BUILD SUCCESS' in text:
            print('round', round, 'build success')
            write(entries)
            return 0
        if not new:
            print('round', round, 'failed with no file to leave out: see build/app/target/compile.log')
            return 1
        entries.update(new)
        closure(entries)
        write(entries)
        print('round', round, len(new), 'files with errors;', len(entries), 'left out', flush=True)
    return 1


if __name__ == '__main__':
    sys.exit(main())
