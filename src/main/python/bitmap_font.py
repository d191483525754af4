"""Tells bitmap-only fonts apart from outline fonts, by content whatever the file's name."""
from fontTools.ttLib import TTFont


def nobitmapfont(path):
    """False only when the font has bitmap glyph tables and no real outlines; True otherwise, also for
    files fontTools can't read (other converter formats)."""
    try:
        with TTFont(path, fontNumber=0, lazy=True) as f:
            if not any(t in f for t in ("CBDT", "EBDT", "sbix", "bdat")) or "CFF " in f or "CFF2" in f:
                return True
            return "glyf" in f and any(f["glyf"][g].numberOfContours for g in f.getGlyphOrder())
    except Exception:
        return True
