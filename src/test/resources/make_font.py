# Test fonts: make_font.py OUT CHARS [ttf|otf|cbdt] [FAMILY] -> a font with one square glyph per character.
import io, struct, sys, zlib
from fontTools.fontBuilder import FontBuilder
from fontTools.pens.ttGlyphPen import TTGlyphPen
from fontTools.pens.t2CharStringPen import T2CharStringPen

out, chars = sys.argv[1], sys.argv[2]
kind = sys.argv[3] if len(sys.argv) > 3 else "ttf"
family = sys.argv[4] if len(sys.argv) > 4 else "Test"
names = [".notdef"] + ["g%04X" % ord(c) for c in chars]
cmap = {ord(c): "g%04X" % ord(c) for c in chars}

def square(pen):
    pen.moveTo((100, 0)); pen.lineTo((100, 700)); pen.lineTo((500, 700)); pen.lineTo((500, 0)); pen.closePath()

fb = FontBuilder(1000, isTTF=kind != "otf")
fb.setupGlyphOrder(names)
fb.setupCharacterMap(cmap)
if kind == "otf":
    strings = {}
    for n in names:
        p = T2CharStringPen(600, None); square(p); strings[n] = p.getCharString()
    fb.setupCFF(family, {"FullName": family}, strings, {})
else:
    glyphs = {}
    for n in names:
        p = TTGlyphPen(None)
        if kind != "cbdt": square(p)
        glyphs[n] = p.glyph()
    fb.setupGlyf(glyphs)
fb.setupHorizontalMetrics({n: (600, 100) for n in names})
fb.setupHorizontalHeader(ascent=800, descent=-200)
fb.setupNameTable({"familyName": family, "styleName": "Regular"})
fb.setupOS2(sTypoAscender=800, usWinAscent=800, usWinDescent=200)
fb.setupPost()
if kind == "cbdt":
    from fontTools.ttLib import newTable
    from fontTools.ttLib.tables import BitmapGlyphMetrics, E_B_L_C_, C_B_D_T_
    def png(rgb):
        raw = b"".join(b"\0" + bytes(rgb) * 8 for _ in range(8))
        chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
        return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 8, 8, 8, 2, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")
    ttx = io.StringIO()
    ttx.write('<ttFont><CBLC><header version="3.0"/><strike index="0"><bitmapSizeTable>'
              '<sbitLineMetrics direction="hori"><ascender value="8"/><descender value="0"/><widthMax value="8"/>'
              '<caretSlopeNumerator value="0"/><caretSlopeDenominator value="0"/><caretOffset value="0"/><minOriginSB value="0"/>'
              '<minAdvanceSB value="0"/><maxBeforeBL value="8"/><minAfterBL value="0"/><pad1 value="0"/><pad2 value="0"/></sbitLineMetrics>'
              '<sbitLineMetrics direction="vert"><ascender value="8"/><descender value="0"/><widthMax value="8"/>'
              '<caretSlopeNumerator value="0"/><caretSlopeDenominator value="0"/><caretOffset value="0"/><minOriginSB value="0"/>'
              '<minAdvanceSB value="0"/><maxBeforeBL value="8"/><minAfterBL value="0"/><pad1 value="0"/><pad2 value="0"/></sbitLineMetrics>'
              '<colorRef value="0"/><startGlyphIndex value="1"/><endGlyphIndex value="%d"/><ppemX value="8"/><ppemY value="8"/>'
              '<bitDepth value="32"/><flags value="1"/></bitmapSizeTable>'
              '<eblc_index_sub_table_1 imageFormat="17" firstGlyphIndex="1" lastGlyphIndex="%d">' % (len(chars), len(chars)))
    ttx.write("".join('<glyphLoc name="%s"/>' % n for n in names[1:]))
    ttx.write('</eblc_index_sub_table_1></strike></CBLC><CBDT><header version="3.0"/><strikedata index="0">')
    for i, n in enumerate(names[1:]):
        ttx.write('<cbdt_bitmap_format_17 name="%s"><SmallGlyphMetrics><height value="8"/><width value="8"/><BearingX value="0"/>'
                  '<BearingY value="8"/><Advance value="8"/></SmallGlyphMetrics><rawimagedata>%s</rawimagedata></cbdt_bitmap_format_17>'
                  % (n, png((40 * i % 256, 120, 200)).hex()))
    ttx.write('</strikedata></CBDT></ttFont>')
    ttx.seek(0)
    fb.font.importXML(ttx)
fb.save(out)
