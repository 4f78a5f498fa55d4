#!/usr/bin/env python3
"""Finds which first-commit files compile now and writes the rest into pom.xml's excludes.

Compiles src/main/java, stubs/ and the generated R with javac (after `mvn generate-sources`),
leaves out the repeats listed after <!--REPEATS-->, drops every file of src/main/java or stubs/ that has an error, and repeats until the rest compiles;
then rewrites the list between <!--EXCLUDES--> markers. `--dry` prints the error counts per part
without touching the pom. Run from the project root.
"""
import collections, os, re, subprocess, sys, tempfile

top = os.getcwd()
main = os.path.join(top, 'src/main/java')
cpfile = os.path.join(top, 'target/cp.txt')
if not os.path.exists(cpfile):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                    '-Dmdep.includeScope=compile'], check=True)
cp = open(cpfile).read().strip() + os.pathsep + os.path.join(top, 'target/aar-classes')

def walk(d):
    for root, _, files in os.walk(d):
        for f in files:
            if f.endswith('.java'):
                yield os.path.join(root, f)

pom = open('pom.xml').read()
repeats = re.findall(r'<exclude>(.*?)</exclude>', pom[pom.index('<!--REPEATS-->'):pom.index('<!--EXCLUDES-->')])
own = sorted(f for f in walk(main) if os.path.relpath(f, main) not in repeats)
extra = sorted(walk(os.path.join(top, 'stubs'))) + sorted(walk(os.path.join(top, 'target/generated-sources/r')))
ERR = re.compile(r'^(/\S+\.java):\d+: error:')

def javac(files):
    with tempfile.TemporaryDirectory() as out:
        args = os.path.join(out, 'args')
        with open(args, 'w') as f:
            f.write('\n'.join(files))
        r = subprocess.run(['javac', '-d', out, '-cp', cp, '-source', '8', '-target', '8', '-encoding', 'UTF-8',
                            '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
                            '@' + args], capture_output=True, text=True)
    errs = collections.Counter()
    for line in r.stderr.splitlines():
        m = ERR.match(line)
        if m:
            errs[m.group(1)] += 1
    return errs

def part(path):
    rel = os.path.relpath(path, main).split(os.sep)
    if rel[:3] == ['com', 'gallatix', 'bank']:
        return '/'.join(rel[3:5] if rel[3] == 'module' else rel[3:4])
    return '/'.join(rel[:2])

first = javac(own + extra)
byPart = collections.Counter()
for f, n in first.items():
    byPart[part(f) if f.startswith(main) else os.path.relpath(f, top)] += n
for p, n in sorted(byPart.items()):
    print(f'{n:7d} {p}')
print(f'{sum(first.values()):7d} errors in {len(first)} files (whole tree)')
if '--dry' in sys.argv:
    sys.exit(0)
stubs = os.path.join(top, 'stubs')
stubfiles = [f for f in extra if f.startswith(stubs)]
left = set(own + stubfiles)
rest = [f for f in extra if f not in left]
errs = first
while errs:
    bad = [f for f in errs if f not in left]
    if bad:
        sys.exit('errors in generated R: ' + ', '.join(bad))
    left -= set(errs)
    errs = javac(sorted(left) + rest)
out = sorted([os.path.relpath(f, main) for f in own if f not in left] +
             [os.path.relpath(f, stubs) for f in stubfiles if f not in left])
start, end = pom.index('<!--EXCLUDES-->'), pom.index('</excludes>')
body = ''.join(f'            <exclude>{f}</exclude>\n' for f in out)
pom = pom[:start] + '<!--EXCLUDES-->\n' + body + '          ' + pom[end:]
open('pom.xml', 'w').write(pom)
print(f'{len(left)} of {len(own) + len(stubfiles)} files compile; {len(out)} stay on the list')
