# Run by the build (pom.xml) through Debian's fontforge: for each TFM of texlive-base that has a
# Type 1 program, writes <name>.ttf whose cmap maps every code of the program's built-in encoding
# (0-255) to its glyph, as FontManager.openFont and TfmFile.loadFromStream expect. The EC fonts
# (T1 and TS1) take their programs from cm-super through its dvips maps, and their cmap from the
# map line's encoding vector.
# Arguments: the texmf-dist folder, the output folder, and further texmf trees (cm-super's).
import fontforge, glob, os, sys

texmf, out = sys.argv[1], sys.argv[2]
trees = [texmf] + sys.argv[3:]
os.makedirs(out, exist_ok=True)
programs = {os.path.basename(p)[:-4]: p for tree in trees
            for p in glob.glob(tree + '/fonts/type1/public/**/*.pfb', recursive=True)}
vectors = {os.path.basename(p): p for tree in trees for p in glob.glob(tree + '/fonts/enc/dvips/**/*.enc', recursive=True)}
encodings = {}
# A TFM whose Type 1 program has another name (lcircle10 <lcircle1.pfb) takes it from the dvips
# maps; a map line that re-encodes through a vector (ecrm1000 ... <cm-super-t1.enc <sfrm1000.pfb)
# also gives the vector.
for map_file in [m for tree in trees for m in sorted(glob.glob(tree + '/fonts/map/dvips/**/*.map', recursive=True))]:
    for line in open(map_file, errors='ignore'):
        words = line.split()
        pfbs = [w.lstrip('<') for w in words if w.lstrip('<').endswith('.pfb')]
        encs = [w.lstrip('<') for w in words if w.lstrip('<').endswith('.enc')]
        if not words or words[0] in programs or not pfbs or pfbs[0][:-4] not in programs:
            continue
        if encs and encs[0] in vectors:
            programs[words[0]] = programs[pfbs[0][:-4]]
            encodings[words[0]] = vectors[encs[0]]
        elif not encs and not any('"' in w for w in words):
            programs[words[0]] = programs[pfbs[0][:-4]]

def vector(path):
    """The 256 glyph names of a PostScript encoding vector file."""
    text = ' '.join(line.split('%')[0] for line in open(path, errors='ignore'))
    names = [w[1:] for w in text.replace('[', ' ').replace(']', ' ').split() if w.startswith('/')]
    return names[1:257]

tfms = glob.glob(texmf + '/fonts/tfm/public/**/*.tfm', recursive=True) + glob.glob(texmf + '/fonts/tfm/jknappen/ec/*.tfm')
for tfm in sorted(tfms):
    name = os.path.basename(tfm)[:-4]
    target = os.path.join(out, name + '.ttf')
    if name not in programs or os.path.exists(target):
        continue
    font = fontforge.open(programs[name])
    slots = {}
    names = vector(encodings[name]) if name in encodings else None
    for code in range(256):
        try:
            glyph = font[names[code]] if names else font[code]
        except Exception:
            continue
        if glyph.isWorthOutputting():
            slots.setdefault(glyph.glyphname, []).append(code)
    for glyph in font.glyphs():
        glyph.unicode = -1
        glyph.altuni = None
    if names:
        # The glyphs the vector does not name are left out, to keep resources.zip small.
        for glyphname in slots:
            font[glyphname].unlinkRef()
        for glyph in list(font.glyphs()):
            if glyph.glyphname not in slots and glyph.glyphname != '.notdef':
                font.removeGlyph(glyph)
    for glyphname, codes in slots.items():
        font[glyphname].unicode = codes[0]
        if len(codes) > 1:
            font[glyphname].altuni = tuple((code, -1, 0) for code in codes[1:])
    font.encoding = 'UnicodeBmp'
    font.generate(target)
    font.close()
