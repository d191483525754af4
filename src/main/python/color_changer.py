"""Colour changer back end: reads like word_remover; build writes a COLR v0 + CPAL colour font."""
import json, os, tempfile
from fontTools.colorLib.builder import buildCOLR, buildCPAL
from word_remover import FontDoc, utf16

is_colr_font = False
_doc = FontDoc()
get_blocks, get_name, set_name = _doc.get_blocks, _doc.get_name, _doc.set_name


def init(path):
    global is_colr_font
    is_colr_font = False
    _doc.init(path)
    is_colr_font = "COLR" in _doc.font


def _layers(f):
    return f["COLR"].ColorLayers if "COLR" in f and f["COLR"].version == 0 else {}


def _palette(f):
    return [(c.red, c.green, c.blue, c.alpha) for c in f["CPAL"].palettes[0]] if "CPAL" in f else []


def _colors(f):
    """Colours already in the font: glyphs drawn by one COLR layer, as #RRGGBBAA."""
    pal = _palette(f)
    return {g: "#%02X%02X%02X%02X" % pal[l[0].colorID] for g, l in _layers(f).items()
            if len(l) == 1 and l[0].colorID < len(pal)}


def _rgba(c):
    try:
        v = bytes.fromhex(c.strip().lstrip("#"))
        if len(v) in (3, 4):
            return tuple(v) + (255,) * (4 - len(v))
    except ValueError:
        pass
    raise ValueError("Unreadable colour %r (expected RRGGBB or RRGGBBAA hex)" % c)


def get_character():
    return _doc.get_character(_colors(_doc.font) if _doc.font is not None else {})


def build(out, items_json):
    """Each item with a colour gets one layer (its glyph, or its old single layer) in that colour; items without
    a colour lose the colour they showed. COLR v0 records the user never saw (several layers, or glyphs
    outside cmap) are kept."""
    f = _doc.load()
    _doc.apply_names(f)
    cmap, old, oldpal, pal, index = f.getBestCmap() or {}, _layers(f), _palette(f), [], {}

    def idx(rgba):
        if rgba not in index:
            index[rgba] = len(pal)
            pal.append(rgba)
        return index[rgba]

    def remap(ls):
        return [(l.name, l.colorID if l.colorID >= len(oldpal) else idx(oldpal[l.colorID])) for l in ls]

    items = [(cmap.get(ord(utf16(it["code"])[0]) if it.get("code") else it.get("id")), it.get("color"))
             for it in json.loads(items_json)]
    shown = set(_colors(f)) & {g for g, c in items}
    layers = {g: remap(ls) for g, ls in old.items() if g not in shown}
    for g, c in items:
        if g is not None and c:
            layers[g] = [(old[g][0].name if len(old.get(g, ())) == 1 else g, idx(_rgba(c)))]
    for t in ("COLR", "CPAL"):
        if t in f:
            del f[t]
    if layers:
        f["COLR"] = buildCOLR(layers, version=0, glyphMap=f.getReverseGlyphMap())
        f["CPAL"] = buildCPAL([[tuple(v / 255 for v in c) for c in pal or [(0, 0, 0, 255)]]])
    f.save(out)


def is_cbdt_font():
    f = _doc.font
    return f is not None and ("CBDT" in f or "sbix" in f)


def create_temp_typeface():
    """A temporary copy without COLR/CPAL, so the preview grid can tint glyphs with the items' colours."""
    from java import jclass
    f = _doc.load()
    for t in ("COLR", "CPAL"):
        if t in f:
            del f[t]
    f.flavor = None
    fd, path = tempfile.mkstemp(suffix=".ttf")
    os.close(fd)
    _doc.tmp.append(path)
    f.save(path)
    return jclass("android.graphics.Typeface").createFromFile(path)


def destroy():
    global is_colr_font
    is_colr_font = False
    try:
        _doc.destroy()
    except Exception:
        pass
