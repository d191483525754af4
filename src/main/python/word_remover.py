"""Glyph remover back end: module-level state for one font at a time (see FontDoc)."""
import io, json, os
from fontTools import subset, unicodedata
from fontTools.ttLib import TTFont

NAME_KEYS = ("Copyright", "Family", "Subfamily", "Unique ID", "Full Name", "Version", "PostScript Name",
             "Trademark", "Manufacturer", "Designer", "Description", "Vendor URL", "Designer URL", "License",
             "License URL", "Reserved", "Typographic Family", "Typographic Subfamily", "Compatible Full Name",
             "Sample Text", "PostScript CID Name", "WWS Family", "WWS Subfamily")


def utf16(s):
    """Joins surrogate pairs that reached Python as separate code units."""
    return s.encode("utf-16", "surrogatepass").decode("utf-16", "surrogatepass")


class FontDoc:
    """The loaded font's bytes (every build starts from a fresh copy), its edited names and temp files."""
    def __init__(self):
        self.data, self.font, self.names, self.tmp = None, None, {}, []

    def init(self, path):
        self.destroy()
        with open(path, "rb") as f:
            self.data = f.read()
        self.font = self.load()

    def load(self):
        if self.data is None:
            raise ValueError("No font is loaded")
        return TTFont(io.BytesIO(self.data), fontNumber=0)

    def cmap(self):
        return sorted((self.font.getBestCmap() or {}).items()) if self.font is not None and "cmap" in self.font else []

    def get_character(self, colors={}):
        return json.dumps([dict(name=g, code=chr(c), block=unicodedata.block(c), id=c,
                                **({"color": colors[g]} if g in colors else {})) for c, g in self.cmap()])

    def get_blocks(self):
        count = {}
        for c, g in self.cmap():
            b = unicodedata.block(c)
            count[b] = count.get(b, 0) + 1
        return json.dumps([{"size": sum(count.values()), "name": "All"}] + [{"size": n, "name": b} for b, n in count.items()])

    def get_name(self):
        t = self.font["name"] if self.font is not None and "name" in self.font else None
        ids = sorted({r.nameID for r in t.names}) if t else []
        return json.dumps([{"key": NAME_KEYS[i] if i < len(NAME_KEYS) else "Name %d" % i,
                            "value": t.getDebugName(i) or next(r.toUnicode() for r in t.names if r.nameID == i),
                            "id": str(i)} for i in ids])

    def set_name(self, names_json):
        self.names = {int(n["id"]): n.get("value") or "" for n in json.loads(names_json) if str(n.get("id", "")).isdigit()}

    def apply_names(self, font):
        """Writes the edited values into every record of their name ID; drops a record its encoding can't hold."""
        t = font["name"] if "name" in font else None
        for r in list(t.names if t else []):
            v = self.names.get(r.nameID)
            if v is None or v == r.toUnicode():
                continue
            try:
                r.string = v
                r.toBytes()
            except Exception:
                t.names.remove(r)

    def build(self, out, keep=None):
        f = self.load()
        self.apply_names(f)
        if keep is not None:
            o = subset.Options()
            o.name_IDs = o.name_languages = o.layout_features = ["*"]
            o.name_legacy = o.notdef_outline = o.glyph_names = o.legacy_kern = True
            s = subset.Subsetter(o)
            s.populate(unicodes=[ord(c) for c in utf16(keep)])
            s.subset(f)
        f.save(out)

    def destroy(self):
        for p in self.tmp:
            try:
                os.remove(p)
            except OSError:
                pass
        self.__init__()


_doc = FontDoc()
init, get_character, get_blocks, get_name = _doc.init, _doc.get_character, _doc.get_blocks, _doc.get_name
set_name, build, destroy = _doc.set_name, _doc.build, _doc.destroy
