package com.valrarel.fonttools.utils

import android.content.Context

/**
 * Builds with wordRemover = false, unlike GlyphRemover, which passes true.
 */
class ColorChanger(context: Context) : ZFontBuilder(wordRemover = false) {
}
