#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AndroidX/Material AARs that
maven-dependency-plugin copied to target/aars/{main,test}-files, puts their classes on the class
path, rewrites their resources into what Debian's aapt v1 reads, runs aapt to make R (app and
library packages) and the resource APK, and writes Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.abspath(os.path.dirname(os.path.dirname(__file__)))
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')


def unpack(kind, classes_dir):
    dirs = []
    os.makedirs(classes_dir, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(T, 'aars', kind + '-files', '*.aar'))):
        d = os.path.join(T, 'aars', kind, os.path.basename(aar)[:-4])
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir)
        dirs.append(d)
    return dirs


def rewrite_res(aar_dirs):
    macros = {}
    values_files, other_files = [], []
    for d in aar_dirs:
        res = os.path.join(d, 'res')
        if not os.path.isdir(res):
            continue
        for sub in os.listdir(res):
            if re.search(r'-v3\d', sub):  # API 30+ framework references: aapt v1 knows API 29
                shutil.rmtree(os.path.join(res, sub))
        for f in glob.glob(os.path.join(res, '*', '*.xml')):
            (values_files if os.path.basename(os.path.dirname(f)).startswith('values') else other_files).append(f)
    for f in values_files:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value
    macro_ref = re.compile(r'@macro/([A-Za-z0-9_.]+)')
    for f in values_files + other_files:
        text = open(f, encoding='utf-8').read()
        new = macro_ref.sub(lambda m: macros.get(m.group(1), m.group(0)), text)
        if f in values_files:
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
            new = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


def package_of(d):
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1) if m else None


def main():
    main_dirs = unpack('main', os.path.join(T, 'classes'))
    unpack('test', os.path.join(T, 'test-classes'))
    rewrite_res(main_dirs)
    with_res = [d for d in main_dirs if os.path.isdir(os.path.join(d, 'res'))]
    packages = []
    for d in main_dirs:
        r = os.path.join(d, 'R.txt')
        p = package_of(d)
        if os.path.exists(r) and os.path.getsize(r) > 0 and p and p not in packages:
            packages.append(p)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-S', os.path.join(BASE, 'src/main/res')]
    for d in with_res:
        cmd += ['-S', os.path.join(d, 'res')]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '--extra-packages', ':'.join(packages), '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as out:
        out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.priritro.radio\n'
                  % (MANIFEST, os.path.join(T, 'resources.ap_')))


if __name__ == '__main__':
    sys.exit(main())
