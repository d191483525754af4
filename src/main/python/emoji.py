"""Emoji projects: a CBDT/CBLC font unpacks to a TTX dump (<dir>/<base>.zmoji) whose colour bitmaps sit in
<dir>/bitmaps/strike<N>/<glyph name>.png; repack imports the dump and reads the (edited) PNGs back."""
import io, os, re, shutil, struct
from xml.sax.saxutils import escape, unescape
from fontTools.ttLib import TTFont


def unpack(font, out):
    with TTFont(font, fontNumber=0) as f:
        if "CBDT" not in f or "CBLC" not in f:
            raise ValueError("This font has no colour bitmap emoji (CBDT/CBLC tables); only CBDT emoji fonts can be edited")
        d = os.path.dirname(os.path.abspath(out))
        os.makedirs(d, exist_ok=True)
        shutil.rmtree(os.path.join(d, "bitmaps"), ignore_errors=True)
        f.saveXML(os.path.abspath(out), bitmapGlyphDataFormat="extfile")


def _size(png):
    return struct.unpack(">II", png[16:24]) if png[:8] == b"\x89PNG\r\n\x1a\n" else None


def _fit(glyph, m):
    """An edited PNG of another size is scaled to the glyph's metrics, or (without Pillow) the metrics follow it."""
    size = _size(glyph.imageData)
    if size is None or size == (m.width, m.height):
        return
    try:
        from PIL import Image
        b = io.BytesIO()
        Image.open(io.BytesIO(glyph.imageData)).convert("RGBA").resize((m.width, m.height), Image.LANCZOS).save(b, "PNG")
        glyph.imageData = b.getvalue()
    except ImportError:
        m.width, m.height = size


def repack(ttx, out):
    """The dump's absolute PNG paths are re-pointed at this project's bitmaps folder, so a moved project works."""
    root = os.path.join(os.path.dirname(os.path.abspath(ttx)), "bitmaps")

    def local(m):
        p = unescape(m.group(1))
        q = os.path.join(root, *re.split(r"[\\/]", p)[-2:])
        return 'extfileimagedata value="%s"' % escape(q if os.path.exists(q) else p, {'"': "&quot;"})

    with open(ttx, encoding="utf-8") as x:
        xml = re.sub(r'extfileimagedata value="([^"]*)"', local, x.read())
    f = TTFont()
    f.importXML(io.BytesIO(xml.encode("utf-8")))
    if "CBDT" in f:
        for strike in f["CBDT"].strikeData:
            for glyph in strike.values():
                if "metrics" in vars(glyph):
                    _fit(glyph, glyph.metrics)
    f.save(out)
    f.close()


def destroy():
    """unpack and repack keep no state between calls, so there is nothing to free."""
