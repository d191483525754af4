"""CFF/CFF2 outlines to quadratic TrueType glyf (the fontTools otf2ttf recipe)."""
from fontTools.pens.cu2quPen import Cu2QuPen
from fontTools.pens.ttGlyphPen import TTGlyphPen
from fontTools.ttLib import TTFont, newTable


def convert(otf, ttf, max_err=1.0):
    f = TTFont(otf, fontNumber=0)
    f.flavor = None
    cff = next((t for t in ("CFF ", "CFF2") if t in f), None)
    if cff is None and "glyf" not in f:
        raise ValueError("This font has no CFF or TrueType outlines to convert")
    if cff:
        order, gs = f.getGlyphOrder(), f.getGlyphSet()
        glyf = f["glyf"] = newTable("glyf")
        f["loca"] = newTable("loca")
        glyf.glyphOrder, glyf.glyphs = order, {}
        for g in order:
            pen = TTGlyphPen(gs)
            gs[g].draw(Cu2QuPen(pen, max_err, reverse_direction=True))
            glyf.glyphs[g] = pen.glyph()
        for t in (cff, "VORG", "fvar", "avar", "HVAR", "VVAR", "MVAR", "cvar"):
            if t in f:
                del f[t]
        glyf.compile(f)
        hmtx = f["hmtx"]
        for g in order:
            hmtx[g] = hmtx[g][0], getattr(glyf.glyphs[g], "xMin", 0)
        maxp = f["maxp"] = newTable("maxp")
        maxp.tableVersion, maxp.maxZones = 0x00010000, 1
        for a in ("maxTwilightPoints", "maxStorage", "maxFunctionDefs", "maxInstructionDefs",
                  "maxStackElements", "maxSizeOfInstructions", "maxComponentElements"):
            setattr(maxp, a, 0)
        maxp.maxComponentElements = max((len(getattr(g, "components", ())) for g in glyf.glyphs.values()), default=0)
        maxp.compile(f)
        f["head"].glyphDataFormat = 0
        post = f["post"]
        post.formatType, post.extraNames, post.mapping, post.glyphOrder = 2.0, [], {}, order
        f.sfntVersion = "\0\1\0\0"
    f.save(ttf)
    f.close()
