package com.valrarel.fonttools.utils

import android.content.Context

/**
 * Builds with isDel = false, unlike GlyphRemover, which passes true.
 */
class ColorChanger(context: Context) : ZFontBuilder(isDel = false) {
}
