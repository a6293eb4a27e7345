# Run by the build (pom.xml) through Debian's fontforge: for each TFM of texlive-base that has a
# Type 1 program, writes <name>.ttf whose cmap maps every code of the program's built-in encoding
# (0-255) to its glyph, as FontManager.openFont and TfmFile.loadFromStream expect.
# Arguments: the texmf-dist folder and the output folder.
import fontforge, glob, os, sys

texmf, out = sys.argv[1], sys.argv[2]
os.makedirs(out, exist_ok=True)
programs = {os.path.basename(p)[:-4]: p for p in glob.glob(texmf + '/fonts/type1/public/**/*.pfb', recursive=True)}
# A TFM whose Type 1 program has another name (lcircle10 <lcircle1.pfb) takes it from the dvips
# maps, when the map line re-encodes nothing (the program's built-in encoding is used as is).
for map_file in glob.glob(texmf + '/fonts/map/dvips/**/*.map', recursive=True):
    for line in open(map_file, errors='ignore'):
        words = line.split()
        pfbs = [w.lstrip('<') for w in words if w.lstrip('<').endswith('.pfb')]
        if (words and words[0] not in programs and pfbs and pfbs[0][:-4] in programs
                and not any(w.lstrip('<').endswith('.enc') or '"' in w for w in words)):
            programs[words[0]] = programs[pfbs[0][:-4]]
for tfm in sorted(glob.glob(texmf + '/fonts/tfm/public/**/*.tfm', recursive=True)):
    name = os.path.basename(tfm)[:-4]
    target = os.path.join(out, name + '.ttf')
    if name not in programs or os.path.exists(target):
        continue
    font = fontforge.open(programs[name])
    slots = {}
    for code in range(256):
        try:
            glyph = font[code]
        except Exception:
            continue
        if glyph.isWorthOutputting():
            slots.setdefault(glyph.glyphname, []).append(code)
    for glyph in font.glyphs():
        glyph.unicode = -1
        glyph.altuni = None
    for glyphname, codes in slots.items():
        font[glyphname].unicode = codes[0]
        if len(codes) > 1:
            font[glyphname].altuni = tuple((code, -1, 0) for code in codes[1:])
    font.encoding = 'UnicodeBmp'
    font.generate(target)
    font.close()
