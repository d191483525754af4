package com.valrarel.fonttools.utils

import android.content.Context

/**
 * Same base as ColorChanger, except that wordRemover is true here.
 */
class GlyphRemover(context: Context) : ZFontBuilder(wordRemover = true) {
}
